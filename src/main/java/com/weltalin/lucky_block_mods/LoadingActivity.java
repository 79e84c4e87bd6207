/*
 * Shows one bundled page image for a folder passed in the launching intent, runs a simulated
 * progress count once the start button is pressed, and then forwards the same folder and colour to
 * ItemDetailActivity. An interstitial is preloaded in onResume, and the banner is requested only
 * after that load succeeds or fails; both requests honour the stored consent flag. Leaving the
 * screen, whether by continuing or through finish, goes through the interstitial when one is
 * ready. Its dismiss callback calls finishOrNavigate, which uses launchNextOnExit to choose
 * between starting nextIntent and finishing. The progress loop runs on a worker thread and posts
 * each UI change through handler.
 */
package com.weltalin.lucky_block_mods;

import android.annotation.SuppressLint;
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

public class LoadingActivity extends AppCompatActivity {

    /**
     * These literals are identical to SimpleInfoActivity's, so a consent choice saved on either
     * screen is read on both.
     */
    public static final String PREFS_FILE_NAME = "Qve2nptakw";
    private static final String PERSONALIZED_ADS_KEY = "ug5gq10oushu3xaai";
    private ConsentForm consentForm;

    private AdView bannerAdView;
    /**
     * Holds a loaded interstitial that has not yet been shown. It is set back to null as soon as
     * the ad shows or fails to show, and that is what lets finish fall through to super.finish on
     * its second pass.
     */
    private InterstitialAd interstitialAd;

    /**
     * Built by the continue button and started only while launchNextOnExit is true, which finish
     * resets to false.
     */
    private Intent nextIntent;
    private boolean launchNextOnExit;
    /**
     * Refreshed from preferences in onCreate and onResume, and read each time an ad request is
     * built.
     */
    private boolean personalizedAds;

    String folderName;
    /**
     * Fixed page index used in the asset path, so this screen always shows page 1.
     */
    String imageNumber = "1";

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * worker thread run on the main thread, where views may be changed.
     */
    private final Handler handler = new Handler();
    private Button startButton;
    private Button continueButton;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Incremented by the worker thread and read by posted runnables when they run, so the text can
     * show a later value than the one at posting time.
     */
    private int progress = 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.z5fikpry4, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each branch swallows any exception, so a consent load that fails or a link no installed
        // app can open leaves the screen unchanged.
        if (id ==R.id.Bwcnpceznxoampf2) {   // Change Consent
            try {
                loadConsentForm();
            } catch (Exception e) {
            }
        } else if(id==R.id.npodzm10csz) {
            Uri uri = Uri.parse(getString(R.string.Enbok5sx6mec));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
        } else if(id==R.id.xxsacnky) {   // Privacy Policy
            Uri uri = Uri.parse(getString(R.string.gamjfmihrwcgo8));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
        }
        // Returns true for every item, including ids not matched above.
        return true;
    }

    /**
     * Called from the interstitial callbacks, or directly when no ad is loaded. Starting
     * nextIntent leaves this activity on the back stack, while the other path calls the overridden
     * finish, which by then normally sees no ad and ends the activity.
     */
    private void finishOrNavigate() {
        if (launchNextOnExit) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        personalizedAds = getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE)
                .getBoolean(PERSONALIZED_ADS_KEY, false);
        // Preload interstitial if not already loaded
        if (interstitialAd == null) {
            // The banner is requested from this load's callbacks, so it appears only after the
            // interstitial has loaded or failed; each resume with no ad held requests both again.
            loadInterstitialAd();
        }
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // Setting "npa" to "1" in the AdMob network extras asks for non-personalised ads; with
            // no stored choice the flag is false, so this branch is the default.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        // The banner is made visible only on a successful load; a failed load leaves its
        // visibility unchanged.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {}
        });
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        String adUnitId = getString(R.string.J1wq5jmwxb);
        // On success the ad is kept and given its show callbacks; on failure the field is cleared.
        // Both paths then request the banner.
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the field here stops finish, which runs again from the dismiss
                        // callback, from showing the same ad a second time and looping.
                        interstitialAd = null;
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        interstitialAd = null;
                        // Because the field is cleared first, finishOrNavigate reaches
                        // super.finish or starts nextIntent instead of trying to show the ad
                        // again.
                        finishOrNavigate();
                    }
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        finishOrNavigate();
                    }
                });
                loadBannerAd();
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    /**
     * Builds a form offering both personalised and non-personalised options and shows it as soon
     * as it has loaded; a form error is ignored and nothing is stored.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            // A malformed URL leaves privacyUrl null, and it is passed to the builder as is.
            privacyUrl = new URL(getString(R.string.gamjfmihrwcgo8));
        } catch (MalformedURLException e) {}

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {}
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED is stored as false. The file and key
                        // must match SimpleInfoActivity. onResume reads the new value before the
                        // next ad request.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // commit writes synchronously, so the value is saved before this
                            // callback returns.
                            getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE).edit()
                                    .putBoolean(PERSONALIZED_ADS_KEY, true)
                                    .commit();
                        } else {
                            getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE).edit()
                                    .putBoolean(PERSONALIZED_ADS_KEY, false)
                                    .commit();
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorReason) {}
                })
                .build();
        consentForm.load();
    }

    /**
     * Used only after launchNextOnExit has been set true, so when an ad is shown its dismiss
     * callback starts nextIntent. With no ad loaded, navigation happens at once.
     */
    private void showAdThenNavigate() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            finishOrNavigate();
        }
    }

    /**
     * Clearing launchNextOnExit makes the dismiss callback finish rather than navigate. For
     * example, with an ad loaded, the first call shows it and returns without finishing.
     * onAdShowedFullScreenContent then clears the field, and on dismissal finishOrNavigate calls
     * finish again, which now reaches super.finish.
     */
    @Override
    public void finish() {
        bannerAdView.setVisibility(View.GONE);
        launchNextOnExit = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hm1iyzxf3o);

        // Banner ad
        bannerAdView = findViewById(R.id.bannerAdView);

        // Read consent; with no choice stored, ads are not personalised
        personalizedAds = getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE)
                .getBoolean(PERSONALIZED_ADS_KEY, false);

        // A missing folder extra gives null, which string concatenation turns into "null" in the
        // label and asset path. A missing colour gives 0, a fully transparent background.
        folderName = getIntent().getStringExtra("Fzm7cia83");
        final int backgroundColor = getIntent().getIntExtra("Vpzgk3qvxfhwe", 0);

        LinearLayout linearLayout = findViewById(R.id.Uekbaueclvzo9);
        linearLayout.setBackgroundColor(backgroundColor);

        // folder name
        TextView textView = findViewById(R.id.v7pv0i5bm1xsvc);
        String text = getString(R.string.kzo3lxbarub) + " " + folderName;
        textView.setText(text);

        ImageView imageView = findViewById(R.id.Jnlmhvezc1);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // The path is the folder, a fixed file prefix, imageNumber and ".jpg". A missing or
        // undecodable asset gives a null bitmap and an empty image view.
        Bitmap bitmap = loadAssetBitmap(this, folderName + "/c0tjdxlpa0t6jtsau" + imageNumber + ".jpg");
        imageView.setImageBitmap(bitmap);

        progressBar = findViewById(R.id.xclags8mvn);
        progressText = findViewById(R.id.Awbvxczgw);
        continueButton = findViewById(R.id.Uqeakcpm75x0nvb);

        // Only the start button shows at first; the bar and percentage appear on start, and the
        // continue button appears when the count ends.
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        continueButton.setVisibility(View.INVISIBLE);

        startButton = findViewById(R.id.Bp0xqj6gtdktsnr7);
        startButton.setVisibility(View.VISIBLE);

        // Define the Runnable first so startButton can reference it
        final Runnable progressTask = new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // Runs on a worker thread, so these sleeps don't block the UI. There is an initial
                // pause of 1479 ms, then 100 steps of nextInt(570)+10+1, which is 11 to 580 ms
                // each. A full run therefore takes between about 2.6 s and 59.5 s, around 31 s on
                // average.
                SystemClock.sleep(1479);
                while (progress < 100) {
                    progress++;
                    int delay = new Random().nextInt(581 - 11) + 10;
                    SystemClock.sleep(delay + 1);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // progress is read when this runnable runs, not when it was posted.
                            progressText.setText(String.valueOf(progress) + getString(R.string.fxiqqotmi48x));
                        }
                    });
                }
                // Posted after every per-step update, so on the main thread it runs last and its
                // final text replaces the last percentage.
                handler.post(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    public void run() {
                        continueButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // Resetting here, and again in the continue click, lets the start button
                        // begin a fresh count from zero.
                        progress = 0;
                        progressText.setText("100% " + getString(R.string.ozbz3ch));
                    }
                });
            }
        };

        // Now assign clicks
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the initial state so that a return to this screen allows another run,
                // then records the destination before the ad is shown.
                startButton.setVisibility(View.VISIBLE);
                startButton.setEnabled(true);
                progressText.setText("");
                progressText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progress = 0;
                // Must be set before showAdThenNavigate, or the dismiss callback would finish
                // instead of navigating.
                launchNextOnExit = true;
                nextIntent = new Intent(LoadingActivity.this, ItemDetailActivity.class);
                nextIntent.putExtra("Fzm7cia83", folderName);
                nextIntent.putExtra("Vpzgk3qvxfhwe", backgroundColor);
                showAdThenNavigate();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                // Disabling and hiding the button prevents a second worker thread from starting
                // while one is still counting.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                new Thread(progressTask).start();
            }
        });
    }

    /**
     * Opens the asset, decodes it and closes the stream. It returns null when the file cannot be
     * opened, and decodeStream itself returns null for data it cannot decode.
     */
    public static Bitmap loadAssetBitmap(final Context context, final String file) {
        final AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(file);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
