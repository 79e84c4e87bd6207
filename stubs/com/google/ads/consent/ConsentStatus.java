// Stand-in for the Consent SDK (an ad service, not rebuilt here): the consent choices.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
