// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an ad that failed.
package com.google.android.gms.ads;

public class AdError {
}
