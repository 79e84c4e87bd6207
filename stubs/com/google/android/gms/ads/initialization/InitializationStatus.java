// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the state that
// initialisation reports.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
