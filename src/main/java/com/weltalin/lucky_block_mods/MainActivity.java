/*
 * Shows the menu of mod categories, but first holds it behind a loading state until an
 * interstitial ad has loaded or failed to load. onResume reads the stored consent flag and, if no
 * interstitial is held, hides the categories and requests one. Either outcome reveals the
 * categories and loads the banner with the same personalisation choice. A category click stores
 * its Intent in the shared field and calls show, which either displays the interstitial, whose
 * dismiss or show-failure callback then launches that Intent, or launches it directly. The options
 * menu opens the consent form, which writes the flag read on the next resume, or opens one of two
 * links from string resources.
 */
package com.weltalin.lucky_block_mods;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

import java.net.MalformedURLException;
import java.net.URL;

/**
 * ACTIVIDAD PRINCIPAL - Lucky Block Mods
 * Muestra el menú con las 5 categorías de mods de bloques de la suerte.
 * Cada botón abre BlockDetailActivity con su categoría y su color.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Stays hidden until a banner load succeeds, and is hidden again whenever a category is opened
     * through show.
     */
    private AdView adView;
    /**
     * Non-null only between a successful load and the moment the ad is shown, or after nothing has
     * been loaded yet.
     */
    private InterstitialAd interstitialAd;

    /**
     * Each button stores its Intent here before calling show(), and openCategory launches
     * whatever was stored last. The interstitial callbacks therefore open the category of the
     * most recent click.
     */
    private Intent intent;

    /**
     * Same preferences name and key that ItemDetailActivity writes from its consent form, so a
     * choice saved on either screen is read here.
     */
    public static final String PREFS_NAME = "Qve2nptakw";
    private static final String PREF_KEY = "ug5gq10oushu3xaai";
    /**
     * categoriesLayout and loadingLayout are switched as a pair, so exactly one of them is visible
     * at a time.
     */
    private LinearLayout categoriesLayout;
    private LinearLayout loadingLayout;
    private Button main1Btn;
    private Button main2Btn;
    private Button main3Btn;
    private Button main4Btn;
    private Button main5Btn;
    /**
     * This is read in onCreate and again in each onResume, so a choice saved later from the
     * consent form on any screen takes effect on the next ad request.
     */
    private boolean personalizedAds;
    /**
     * Kept as a field so the load callback can call show on the same form instance that load was
     * called on.
     */
    private ConsentForm form;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.z5fikpry4, menu);
        return true;
    }

    /**
     * Every branch returns true, so the selection is reported as handled even for ids not matched
     * here; each action is wrapped so a failure, such as no app to open a link, is dropped without
     * feedback.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.Bwcnpceznxoampf2) {
            try {
                loadForm();
            } catch (Exception e) {
            }
        }else if (id == R.id.npodzm10csz) {
            Uri uri = Uri.parse(getString(R.string.Enbok5sx6mec));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
        } else if (id == R.id.xxsacnky) {
            // The same string resource that loadForm parses as the privacy URL.
            Uri uri = Uri.parse(getString(R.string.gamjfmihrwcgo8));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
        }

        return true;
    }

    /**
     * Launches whatever intent holds; it is reached only through show or the interstitial
     * callbacks, and both follow a button click that has already set intent.
     */
    private void openCategory() {
        startActivity(intent);
    }


    /**
     * Runs after onCreate, so the layouts used below are already bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PREF_KEY, false);
        // interstitialAd is null on the first resume, after a load failure, and once an ad has
        // been shown. Each of those resumes shows loadingLayout again and requests a new ad.
        if (interstitialAd == null) {
            categoriesLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadInterstitialAd();
        }
    }

    /**
     * Builds the request from personalizedAds: a plain request when true, otherwise the AdMob
     * "npa" extra set to "1" for non-personalised ads.
     */
    private void loadBanner() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        // The banner becomes visible only in onAdLoaded; a failed load leaves it hidden.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Uses the same request rule as loadBanner and is called only from onResume when no
     * interstitial is held.
     */
    private void loadInterstitialAd() {
        String adUnitId;

        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
        }
        // Load an ad.
        adUnitId = getString(R.string.J1wq5jmwxb);
        // Both outcomes hide loadingLayout, reveal categoriesLayout and load the banner, so the
        // screen leaves the loading state whether or not an ad arrives.
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(final InterstitialAd ad) {
                loadingLayout.setVisibility(View.GONE);
                // Stored before the callback is attached, and both happen before any click can
                // reach show with a non-null ad.
                interstitialAd = ad;
                categoriesLayout.setVisibility(View.VISIBLE);
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Trace: the user taps a category, the ad shows and interstitialAd
                                // becomes null, the user closes it and the category opens.
                                // Returning here then resumes with a null ad, so a new one is
                                // loaded.
                                openCategory();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(
                                    AdError adError) {
                                // If showing fails, the click still opens its category instead of
                                // being lost.
                                openCategory();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                interstitialAd = null;
                            }
                        });
                // The banner is requested only after the interstitial outcome, so both requests
                // use the personalizedAds value read in the same onResume.
                loadBanner();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                loadingLayout.setVisibility(View.GONE);
                // Clearing it keeps the null check in onResume true, so the next resume tries
                // again.
                interstitialAd = null;
                categoriesLayout.setVisibility(View.VISIBLE);
                loadBanner();
            }
        });
    }

    /**
     * privacyUrl stays null if the string is not a valid URL; the form is built either way.
     */
    private void loadForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.gamjfmihrwcgo8));
        } catch (MalformedURLException e) {
        }
        form =
                new ConsentForm.Builder(this, privacyUrl)
                        .withListener(
                                new ConsentFormListener() {
                                    @Override
                                    public void onConsentFormClosed(
                                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                                        // A PERSONALIZED status stores true and every other status
                                        // stores false. commit writes synchronously, so the value
                                        // is saved before the next onResume reads it.
                                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PREF_KEY, true).commit();
                                        } else {
                                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PREF_KEY, false).commit();
                                        }
                                    }

                                    @Override
                                    public void onConsentFormLoaded() {
                                        // The form appears only after it has finished loading;
                                        // onConsentFormError is empty, so a failed load shows
                                        // nothing.
                                        form.show();
                                    }

                                    @Override
                                    public void onConsentFormError(String errorDescription) {
                                    }

                                    @Override
                                    public void onConsentFormOpened() {
                                    }
                                })
                        .withNonPersonalizedAdsOption()
                        .withPersonalizedAdsOption()
                        .build();
        form.load();
    }

    /**
     * Hides the banner, then either shows the held ad, whose callbacks then open the category, or
     * opens the category at once. For example, after a failed load interstitialAd is null, so a
     * click goes straight to the category.
     */
    private void show() {
        adView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openCategory();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate but before setContentView, so the layout is inflated with this
        // theme.
        setTheme(R.style.Jnawqfiluajn9);
        setContentView(R.layout.activity_main);

        // These lookups must finish here, because onResume and both load callbacks switch these
        // views.
        loadingLayout = findViewById(R.id.Ysb6ex9am);
        adView = findViewById(R.id.bannerAdView);
        categoriesLayout = findViewById(R.id.d2jaorjpq);

        // Before any consent choice has been stored, this defaults to false: no personalised ads.
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PREF_KEY, false);

        // The five buttons differ only in the folder value, "1" to "5", and the colour resource.
        // Each overwrites the shared intent before calling show, so the last click decides what
        // opens.
        main1Btn = findViewById(R.id.feha1pc);
        main1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, BlockDetailActivity.class);
                // Pasamos la categoría y el color de fondo
                intent.putExtra("Fzm7cia83","1");
                // Resolved to a colour int and passed under the key that ItemDetailActivity reads
                // as its background colour.
                int color = ContextCompat.getColor(MainActivity.this, R.color.I4hg4n19lb);
                intent.putExtra("Vpzgk3qvxfhwe", color);
                show();
            }
        });

        main2Btn = findViewById(R.id.vifezc9zgkx);
        main2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, BlockDetailActivity.class);
                intent.putExtra("Fzm7cia83","2");
                int color = ContextCompat.getColor(MainActivity.this, R.color.jxbezuuwtgkdou);
                intent.putExtra("Vpzgk3qvxfhwe", color);
                show();
            }
        });

        main3Btn = findViewById(R.id.v2cwaxjusyzo);
        main3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, BlockDetailActivity.class);
                intent.putExtra("Fzm7cia83","3");
                int color = ContextCompat.getColor(MainActivity.this, R.color.n1vwlvri);
                intent.putExtra("Vpzgk3qvxfhwe", color);
                show();
            }
        });

        main4Btn = findViewById(R.id.s9mdxgzfgqeg);
        main4Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, BlockDetailActivity.class);
                intent.putExtra("Fzm7cia83","4");
                int color = ContextCompat.getColor(MainActivity.this, R.color.Nwjtigdivuq);
                intent.putExtra("Vpzgk3qvxfhwe", color);
                show();
            }
        });

        main5Btn = findViewById(R.id.V27j4m8mw);
        main5Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, BlockDetailActivity.class);
                intent.putExtra("Fzm7cia83","5");
                int color = ContextCompat.getColor(MainActivity.this, R.color.dlaj8wo);
                intent.putExtra("Vpzgk3qvxfhwe", color);
                show();
            }
        });
    }
}
