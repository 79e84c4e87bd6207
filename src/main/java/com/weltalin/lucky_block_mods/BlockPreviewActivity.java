/*
 * Shows the second step for the same block and runs a simulated progress count before the user may
 * continue. The start button launches a worker thread that pauses, raises a shared counter from 0
 * to 100 with random delays, and posts each value to the UI thread through a Handler. At 100 the
 * continue button appears. Continue builds an intent to SimpleInfoActivity carrying the folder and
 * colour, then shows an interstitial ad if one is ready; the ad's dismiss or show-failure callback
 * calls proceedToNext, which starts that intent. finish() also tries to show the ad first, and
 * every ad request follows the consent choice stored in shared preferences, read again on each
 * resume.
 */
package com.weltalin.lucky_block_mods;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class BlockPreviewActivity extends AppCompatActivity {

    String assetFolder;
    /**
     * Step index for the image file name, so this screen loads the file ending in 2.jpg.
     */
    String imageNumber = "2";
    private ProgressBar progressBar;
    private TextView progressText;
    private Button revealButton;
    private Button startButton;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the worker thread run on the UI thread and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Written by the worker thread and read by posted runnables; it is reset to 0 when a count
     * completes and again when continue is tapped.
     */
    private int progress = 0;

    // Ads
    private InterstitialAd interstitialAd;
    /**
     * Hidden before any interstitial is shown and made visible only when a banner ad loads.
     */
    private AdView bannerAdView;
    /**
     * Stored by the continue button so proceedToNext can start it once the interstitial is gone.
     */
    private Intent nextIntent;
    /**
     * Chooses what proceedToNext does: true after continue, so nextIntent starts; false after
     * finish(), so the activity closes.
     */
    private boolean launchNextOnFinish;
    public static final String PREFS_NAME = "Qve2nptakw";
    private static final String KEY_PERSONALIZED_ADS = "ug5gq10oushu3xaai";
    /**
     * Cached copy of the stored consent choice; false selects the non-personalized request path.
     */
    private boolean personalizedAds;
    private ConsentForm consentForm;

    // Menu
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    /**
     * Same menu handling as BlockDetailActivity; every item returns true, and failures to open the
     * form or a link are ignored.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()) {
            case R.id.menu_ad_consent:
                try {
                    showConsentForm();
                }
                catch (Exception e) {}
                break;
            case R.id.menu_external_link:
                Uri siteUrl2 = Uri.parse(getString(R.string.external_link_url));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, siteUrl2));
                } catch(Exception e) {
                }
                break;
            case R.id.menu_privacy_policy:
                Uri siteUrl3 = Uri.parse(getString(R.string.privacy_policy_url));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, siteUrl3));
                } catch(Exception e) {
                }
                break;
        }
        return true;
    }

    // Start the next activity, or close this one
    private void proceedToNext() {
        // On the false branch this calls the overridden finish(). It reaches super.finish() only
        // because onAdShowedFullScreenContent or onAdFailedToShowFullScreenContent has already
        // cleared interstitialAd. With the ad still set, finish() would show it again.
        if(launchNextOnFinish)
            startActivity(nextIntent);
        else {
            finish();
        }
    }

    // Load an interstitial ad when none is pending
    @Override
    public void onResume() {
        // interstitialAd is cleared as soon as an ad is shown, so coming back from the next screen
        // requests a fresh ad, while an ad that is loaded but not yet shown is kept.
        super.onResume();
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(KEY_PERSONALIZED_ADS, false);
        // On the first resume after onCreate this starts the first load; banner loading is chained
        // from its callbacks.
        if(interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    // Load banner ad
    private void loadBannerAd() {
        AdRequest adRequest;
        // personalizedAds is read again in onResume, so a consent change made from the menu applies
        // to the next requests.
        if(personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        }
        else {
            Bundle extras = new Bundle();
            // The AdMob network extra "npa" set to "1" asks for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is shown only once an ad arrives; showInterstitialAd and finish hide
                // it again.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    // Load interstitial ad
    private void loadInterstitialAd() {
        // Builds its request the same way as loadBannerAd, so both ad types follow the same stored
        // choice.
        AdRequest interstitialAdRequest;
        if(personalizedAds)
            interstitialAdRequest = new AdRequest.Builder().build();
        else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            interstitialAdRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // Both load outcomes end in loadBannerAd, so the banner request waits for the interstitial
        // to load or fail, and every interstitial load in onResume also reloads the banner.
        InterstitialAd.load(this,
                this.getString(R.string.interstitial_ad_unit_id),
                interstitialAdRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        // The callbacks below clear the field when the ad shows or fails to show,
                        // so one loaded ad is displayed at most once.
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Proceed to next activity
                                        proceedToNext();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        interstitialAd = null;
                                        // Proceed to next activity
                                        proceedToNext();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // After this, onResume sees null and loads a new ad once
                                        // the screen becomes visible again.
                                        interstitialAd = null;
                                    }
                                });
                        // Set up Banner Ad
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Leaving the field null makes showInterstitialAd and finish take their
                        // no-ad paths at once.
                        interstitialAd = null;
                        // Set up Banner Ad
                        loadBannerAd();
                    }
                });
    }

    // Show consent form
    private void showConsentForm() {
        // Same consent flow as BlockDetailActivity; a malformed privacy URL leaves privacyUrl
        // null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException ignored) {}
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
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // Only the saved preference changes here. onResume reads it into
                            // personalizedAds before the next requests.
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_PERSONALIZED_ADS, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_PERSONALIZED_ADS, false).commit();
                        }
                    }
                }).build();
        // The form is shown only when the asynchronous load reports success.
        consentForm.load();
    }

    // Start interstitial ad
    private void showInterstitialAd() {
        // With no ad ready, proceedToNext runs straight away, so continue never waits for an ad.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null)
            interstitialAd.show(BlockPreviewActivity.this);
        else {
            proceedToNext();
        }
    }

    // Show the interstitial ad, if loaded, before closing
    @Override
    public void finish() {
        // Clearing launchNextOnFinish makes the ad's dismissal close the activity instead of
        // starting nextIntent. While an ad is shown, super.finish is not called here; it is
        // reached later through proceedToNext.
        bannerAdView.setVisibility(View.GONE);
        launchNextOnFinish = false;
        if(interstitialAd != null) {
            interstitialAd.show(BlockPreviewActivity.this);
        }
        else
            super.finish();
    }

    /**
     * Sets up the views in their start state: only the start button is visible, while the progress
     * bar, progress text and continue button stay hidden until a count runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_preview);

        // Set up Ads
        bannerAdView = findViewById(R.id.bannerAdView);
        // Defaults to non-personalized when no choice has been stored. The file and key names must
        // match those written by ConsentSplashActivity.
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(KEY_PERSONALIZED_ADS, false);

        assetFolder = getIntent().getStringExtra("Fzm7cia83");
        // A missing colour gives 0, a transparent background; the value is also captured by the
        // continue listener below.
        int bgColor = getIntent().getIntExtra("Vpzgk3qvxfhwe", 0);

        LinearLayout bgPrev = findViewById(R.id.preview_background);
        bgPrev.setBackgroundColor(bgColor);

        TextView nameView = findViewById(R.id.name_text);
        nameView.setText(getString(R.string.name_label) + " " + assetFolder);
        ImageView imageView = findViewById(R.id.block_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(loadAssetBitmap(this, assetFolder + "/c0tjdxlpa0t6jtsau" + imageNumber + ".jpg"));

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
        progressText = findViewById(R.id.progress_text);
        progressText.setVisibility(View.INVISIBLE);
        revealButton = findViewById(R.id.continue_button);
        revealButton.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.start_button);
        startButton.setVisibility(View.VISIBLE);
        // Runs on a worker thread, so it may sleep; every view change goes through handler.post.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Start long-running operation in a background thread
                SystemClock.sleep(1479);
                // Each step sleeps nextInt(603) + 11 ms, i.e. 11 to 613 ms, averaging about 312
                // ms, so the 100 steps take about 31 s plus the initial pause of about 1.5 s.
                while (progress < 100) {
                    progress += 1;
                    SystemClock.sleep(new Random().nextInt(613-10)+10+1);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The posted runnable reads progress when it runs, not when it was
                            // posted, so it may show a later value than the step that posted it.
                            progressText.setText(String.valueOf(progress) + getString(R.string.progress_suffix));
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Handle success
                        revealButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // Reset here so a later run starts from zero.
                        progress = 0;
                        progressText.setText("100% " + getString(R.string.progress_done));
                    }
                });
            }
        };
        revealButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Restores the start state before the ad, so returning to this screen shows the
                // start button again.
                startButton.setVisibility(View.VISIBLE);
                startButton.setEnabled(true);
                progressText.setText("");
                progressText.setVisibility(View.INVISIBLE);
                revealButton.setVisibility(View.INVISIBLE);
                progress = 0;

                // Start interstitial ad
                launchNextOnFinish = true;
                // Built before showInterstitialAd because the ad callbacks start this intent
                // through proceedToNext.
                nextIntent = new Intent(BlockPreviewActivity.this, SimpleInfoActivity.class);
                nextIntent.putExtra("Fzm7cia83", assetFolder);
                nextIntent.putExtra("Vpzgk3qvxfhwe", bgColor);
                showInterstitialAd();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                revealButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                // Disabling and hiding start stops a second counting thread from being launched
                // while one runs; it comes back only through continue.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                // Start the operation
                new Thread(runnable).start();
            }
        });
    }
    /**
     * Same asset loader as in BlockDetailActivity: null when the file cannot be opened or decoded,
     * and an IOException is only printed.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetName) {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = assetManager.open(assetName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
