/*
 * Shows a mod's picture on a passed-in background color and runs a simulated download. A worker
 * thread counts a progress value to 100 with random pauses and posts each step to the main thread,
 * after which a Continue button appears. Continue builds an Intent for DetailActivity and shows an
 * interstitial ad first. The ad callbacks, or having no loaded ad, go through finishOrNavigate,
 * which either opens that screen or closes this one, and the overridden finish() also shows a
 * loaded ad first. Ads are personalized only when the stored consent flag is true.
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

// Download page, shows mod details; the download button runs a progress counter before the next screen opens.
public class DownloadActivity extends AppCompatActivity {

    /**
     * Same file name and key as DetailActivity uses, so both screens read and write one consent
     * boolean.
     */
    public static final String PREFS_NAME = "Qve2nptakw";

    private static final String CONSENT_KEY = "ug5gq10oushu3xaai";

    private Button continueButton;
    private Button download;
    private TextView counter;
    String folder;
    String imageNumber = "3";
    private ProgressBar progressbar;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper, and the counting thread can post view changes through it.
     */
    private final Handler handler = new Handler();
    /**
     * Shared between the counting thread, which increments it, and the main thread, which prints
     * it and resets it to 0 after each run and on Continue.
     */
    private int progress = 0;

    /**
     * True only between a Continue click and the next finish(). It decides whether
     * finishOrNavigate opens DetailActivity or closes this screen.
     */
    private boolean launchNextOnExit;
    /**
     * Stays null until the first Continue click, but it is only used when launchNextOnExit is
     * true, and the same click sets that flag.
     */
    private Intent intent;
    /**
     * Null until a load succeeds, and null again once the ad is shown or fails to show. Each
     * loaded ad is therefore shown at most once, and null means leave or navigate directly.
     */
    private InterstitialAd mInterstitialAd;

    private ConsentForm form;
    private AdView adView;

    /**
     * Copy of the stored consent flag. It decides whether ad requests carry the non-personalized
     * extra.
     */
    private boolean personalized;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.z5fikpry4, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.Bwcnpceznxoampf2) {
            if (id != R.id.npodzm10csz) {
                if (id == R.id.xxsacnky) {
                    Uri uri = Uri.parse(getString(R.string.gamjfmihrwcgo8));
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                Uri uri = Uri.parse(getString(R.string.Enbok5sx6mec));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception ignored) {
                }
            }
        } else {
            try {
                loadConsentForm();
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    /**
     * Called when the interstitial is dismissed or fails to show, and when no ad is loaded. With
     * launchNextOnExit true it opens DetailActivity; otherwise it closes this screen.
     */
    private void finishOrNavigate() {
        if (launchNextOnExit) startActivity(intent);
        else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading the flag here lets a consent choice made on this screen or in DetailActivity
        // apply to the next ad requests.
        personalized = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(CONSENT_KEY, false);
        // Loads only when no ad is held, so an unshown ad survives a pause and resume, and a fresh
        // ad is fetched after the previous one was used.
        if (mInterstitialAd == null) loadInterstitialAd();
    }

    private void loadBannerAd() {
        AdRequest request;
        if (personalized) request = new AdRequest.Builder().build();
        else {
            Bundle b = new Bundle();
            b.putString("npa", "1"); // Request non-personalized ads

            request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, b).build();
        }
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }

            @Override
            public void onAdLoaded() {
                // The banner becomes visible only once an ad arrives. showAdThenOpenNext and
                // finish() hide it again.
                adView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void loadInterstitialAd() {
        InterstitialAdLoadCallback callback;
        AdRequest request;
        if (personalized) request = new AdRequest.Builder().build();
        else {
            Bundle b = new Bundle();
            b.putString("npa", "1"); // Request non-personalized ads

            request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, b).build();
        }

        callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Stored so that showAdThenOpenNext and finish() can show it.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is shown so it is used only once. The later
                        // finish() from finishOrNavigate then closes the screen instead of
                        // showing the same ad again.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Cleared so the overridden finish() does not try this ad again; the
                        // pending navigation or close still happens.
                        mInterstitialAd = null;
                        finishOrNavigate();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // After the user closes the ad, either opens DetailActivity or closes the
                        // screen, depending on launchNextOnExit.
                        finishOrNavigate();
                    }
                });

                // The banner is requested only after the interstitial load ends, whether it
                // succeeds or fails, so each interstitial load triggers one banner request.
                loadBannerAd();

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
                loadBannerAd();
            }
        };
        // The ad unit id comes from a string resource, and the callback runs after the load
        // completes rather than inside this call.
        InterstitialAd.load(this, getString(R.string.J1wq5jmwxb), request, callback);
    }

    private void loadConsentForm() {

        URL url = null;
        try {
            // Stays null if the string resource is not a valid URL.
            url = new URL(getString(R.string.gamjfmihrwcgo8));
        } catch (MalformedURLException ignored) {
        }

        ConsentFormListener listener = new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                // Consent form loaded successfully.
                form.show();
            }

            @Override
            public void onConsentFormOpened() {
                // Consent form was displayed.
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Only PERSONALIZED stores true; any other status stores false. The field
                // personalized is read again in onResume, so a new choice affects the next
                // requests.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                            .edit().putBoolean(CONSENT_KEY, true).commit();
                } else {
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                            .edit().putBoolean(CONSENT_KEY, false).commit();
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                // Consent form error.
            }

        };

        // The field is assigned before load(), because onConsentFormLoaded shows the form through
        // it.
        form = new ConsentForm.Builder(this, url)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .withListener(listener)
                .build();

        form.load();
    }

    private void showAdThenOpenNext() {
        adView.setVisibility(View.GONE);
        // The Continue button sets launchNextOnExit before this runs, so dismissing the ad leads to
        // DetailActivity.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(DownloadActivity.this);
        } else {
            finishOrNavigate();
        }
    }

    // Show the interstitial, if one is loaded, before closing the activity
    @Override
    public void finish() {
        adView.setVisibility(View.GONE);
        // Clearing the flag means that when the ad is dismissed, finishOrNavigate calls finish()
        // again instead of opening DetailActivity. By then the ad field is null, so super.finish()
        // runs.
        launchNextOnExit = false;

        if (mInterstitialAd != null) mInterstitialAd.show(DownloadActivity.this);
        else super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx1src8rx);

        adView = findViewById(R.id.bannerAdView);

        // The default is false, so ads are non-personalized until a consent choice is stored.
        personalized = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(CONSENT_KEY, false);

        // Get extras from previous screen
        folder = getIntent().getStringExtra("Fzm7cia83");
        // Captured by the Continue listener, which passes the color on to DetailActivity along
        // with the folder.
        int color = getIntent().getIntExtra("Vpzgk3qvxfhwe", 0x0);

        // Instantiate LinearLayout and set background to sent color
        final LinearLayout layout = findViewById(R.id.Amydjt3hx);
        layout.setBackgroundColor(color);

        // Set text for mod's title: string resource followed by the folder name
        TextView fName = findViewById(R.id.v7pv0i5bm1xsvc);
        fName.setText(DownloadActivity.this.getString(R.string.kzo3lxbarub) + " " + folder);

        // Get ImageView to display the image from the folder with index imageNumber
        ImageView imageView = findViewById(R.id.Jnlmhvezc1);

        // Scale full width of each image
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);

        // Load asset image from respective folder
        Bitmap bitmap = loadAssetBitmap(DownloadActivity.this, folder + "/c0tjdxlpa0t6jtsau" + imageNumber + ".jpg");
        imageView.setImageBitmap(bitmap);

        progressbar = findViewById(R.id.xclags8mvn);
        // The progress bar, the counter and Continue start hidden; only the download button shows
        // until it is pressed.
        progressbar.setVisibility(View.INVISIBLE);

        counter = findViewById(R.id.Awbvxczgw);
        counter.setVisibility(View.INVISIBLE);

        continueButton = findViewById(R.id.Uqeakcpm75x0nvb);
        continueButton.setVisibility(View.INVISIBLE);

        download = findViewById(R.id.Lqu96p3lryc);
        download.setVisibility(View.VISIBLE);

        // Counts progress up to 100 with a random delay per step, then shows the continue button
        Runnable dl = new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread started by the download button, so the sleeps block
                // only that thread. The first pause is about 1.5 seconds.
                SystemClock.sleep(1479);
                while (progress < 100) {
                    progress += 1;
                    // nextInt(509) gives 0 to 508, so each step waits 11 to 519 ms. The 100 steps
                    // add about 26.5 seconds on average after the initial pause.
                    SystemClock.sleep(new Random().nextInt(509) + 10 + 1);
                    // View changes must run on the main thread, so they are posted. The text uses
                    // progress as it is when the post runs, not when it was queued.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            counter.setText(progress + DownloadActivity.this.getString(R.string.q8d1t283btgsk));
                        }
                    });
                }
                // Posted after the last step, so it runs after the progress updates already queued
                // on the same handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        continueButton.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                        // Reset so that a later download starts counting from 0.
                        progress = 0;
                        counter.setText("100% " + DownloadActivity.this.getString(R.string.takoiqgyn40x));
                    }
                });
            }
        };


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the download button and clears the counter, so on returning to this
                // screen the user can run the download again from 0.
                download.setVisibility(View.VISIBLE);
                download.setEnabled(true);
                counter.setText("");
                counter.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progress = 0;
                launchNextOnExit = true;

                intent = new Intent(DownloadActivity.this, DetailActivity.class);
                // Uses the same extra keys that DetailActivity reads, so it receives this mod's
                // folder and color.
                intent.putExtra("Fzm7cia83", folder);
                intent.putExtra("Vpzgk3qvxfhwe", color);

                showAdThenOpenNext();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressbar.setVisibility(View.VISIBLE);
                counter.setVisibility(View.VISIBLE);
                // Disabled and hidden so that a second tap cannot start another counting thread
                // while one runs.
                download.setEnabled(false);
                download.setVisibility(View.GONE);
                // Counting runs off the main thread because it sleeps for many seconds in total.
                new Thread(dl).start();

            }
        });
    }

    // Set asset reference to ImageView as Bitmap
    public static Bitmap loadAssetBitmap(Context context, String assetName) {
        // Same logic as DetailActivity.loadAssetBitmap: an IOException, such as from a missing
        // asset, is printed and null is returned.
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;

        try {
            inputStream = assetManager.open(assetName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    }
