/*
 * Decides at launch whether ads may be personalized, initializes the Mobile Ads SDK, stores the
 * choice and moves on to MainActivity. onCreate asks the consent SDK for the user's status under
 * the configured publisher id. Users not reported as in the EEA or of unknown location get
 * personalized ads. Otherwise a known status is used directly, and an unknown one opens the
 * consent form. Each path shown, including lookup and form errors, ends in initializeAds, whose
 * completion callback writes the preference read by the other activities and closes this splash.
 */
package com.weltalin.lucky_block_mods;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentSplashActivity extends AppCompatActivity {
    /**
     * Same preference file and key as the other activities; this class writes the value they read.
     */
    public static final String PREFS_NAME = "Qve2nptakw";
    private static final String KEY_PERSONALIZED_ADS = "ug5gq10oushu3xaai";
    private ConsentForm consentForm;

    // Show consent form
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(this.getString(R.string.privacy_policy_url));
        } catch (MalformedURLException ignored) {}
        // Only the personalized and non-personalized options are added, so userPrefersAdFree is
        // never consulted.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error falls back to non-personalized ads so the app still moves
                        // on to MainActivity.
                        initializeAds(false); //Non-personalized ads
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any closing status other than PERSONALIZED, UNKNOWN included, is treated
                        // as non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // Start main activity with personalized ads
                            initializeAds(true);
                        } else {
                            // Start main activity with non-personalized ads
                            initializeAds(false);
                        }
                    }
                }).build();
        consentForm.load();
    }

    private void checkConsentStatus() {
        String publisherId = this.getString(R.string.publisher_id);
        // requestConsentInfoUpdate takes an array; only the single id from resources is sent.
        String[] publisherIds = {publisherId};
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            // Start main activity with personalized ads
                            initializeAds(true);
                            break;
                        case NON_PERSONALIZED:
                            // Start main activity with non-personalized ads
                            initializeAds(false);
                            break;
                        case UNKNOWN:
                            // Show consent form
                            showConsentForm();
                            break;
                    }
                } else {
                    // Start main activity with personalized ads
                    initializeAds(true);
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                // Start main activity with non-personalized ads
                initializeAds(false);
            }
        });
    }


    /**
     * onCreate only starts the lookup; the splash stays on screen until a callback reaches
     * initializeAds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_splash);

        checkConsentStatus();
    }

    /**
     * The preference is saved with commit(), which writes synchronously, before MainActivity
     * starts, so later screens read the new value. finish() then takes the splash out of the back
     * stack.
     */
    private void initializeAds(boolean isPersonalized) {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_PERSONALIZED_ADS, isPersonalized).commit();
                    Intent intent = new Intent(ConsentSplashActivity.this, MainActivity.class);
                    ConsentSplashActivity.this.startActivity(intent);
                    finish();
                }
            });
    }
}
