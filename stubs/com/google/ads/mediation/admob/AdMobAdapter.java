// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the AdMob network,
// named as the key of a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
