/*
 * Shows page 3 of a folder's bundled images with the folder name and a page label, on the
 * background colour passed in the launch intent, and forwards both extras when the next button is
 * pressed. The menu opens a consent form whose result is saved to the same preferences file and
 * key that LoadingActivity reads before its ad requests. This screen itself loads no ads.
 */
package com.weltalin.lucky_block_mods;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Screen showing one fixed page image from a folder of bundled assets, with the shared menu
 * (consent change and external links) and a button that forwards the same folder and colour to
 * DownloadActivity.
 */
public class SimpleInfoActivity extends AppCompatActivity {

    /**
     * These values are identical to LoadingActivity's, so a choice saved here reaches that
     * screen's ad requests.
     */
    public static final String PREFS_FILE_NAME = "Qve2nptakw";
    private static final String PERSONALIZED_ADS_KEY = "ug5gq10oushu3xaai";
    private ConsentForm consentForm;

    String folderName;
    /**
     * Fixed page index that both selects the asset file and appears in the page label.
     */
    String imageNumber = "3";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.z5fikpry4, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each branch ignores any exception, so a form load that fails or a link no installed app
        // can handle leaves the screen as it is.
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
        // Returns true for every item, whether or not it was matched.
        return true;
    }

    /**
     * The form offers both personalised and non-personalised options and shows itself once loaded;
     * on a form error nothing is shown or stored.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            // A malformed URL leaves privacyUrl null, and it is passed to the builder unchanged.
            privacyUrl = new URL(getString(R.string.gamjfmihrwcgo8));
        } catch (MalformedURLException e) {

        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED stores true; any other status, including
                        // non-personalised, stores false. commit writes the value before
                        // returning.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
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
                    public void onConsentFormError(String errorReason) {
                    }

                })
                .build();

        consentForm.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx1src8r);

        // Missing extras give a null folder, which concatenation shows as "null" in the label and
        // path, and a colour of 0, which is fully transparent.
        folderName = getIntent().getStringExtra("Fzm7cia83");
        final int backgroundColor = getIntent().getIntExtra("Vpzgk3qvxfhwe", 0);

        ConstraintLayout constraintLayout = findViewById(R.id.yg4vknv5pvfve);
        constraintLayout.setBackgroundColor(backgroundColor);

        Button nextButton = findViewById(R.id.Uqeakcpm75x0nvb);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen starts without this one finishing, so back returns here.
                Intent intent = new Intent(SimpleInfoActivity.this, DownloadActivity.class);
                intent.putExtra("Fzm7cia83", folderName);
                // The colour is sent again so the next screen keeps the same background.
                intent.putExtra("Vpzgk3qvxfhwe", backgroundColor);
                startActivity(intent);
            }
        });

        // folder name
        TextView textView = findViewById(R.id.v7pv0i5bm1xsvc);
        String text = getString(R.string.kzo3lxbarub) + " " + folderName;
        textView.setText(text);

        // page number
        TextView pageNumber = findViewById(R.id.c8lbfuxye5tn);
        // With imageNumber "3", this reads the label string followed by " 3".
        String pageString = getString(R.string.Rqdgtv64w) + " " + imageNumber;
        pageNumber.setText(pageString);

        ImageView imageView = findViewById(R.id.Jnlmhvezc1);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // The path is the folder, a fixed file prefix, the page index and ".jpg"; a missing asset
        // yields null and the image view stays empty.
        Bitmap bitmap = loadAssetBitmap(this, folderName + "/c0tjdxlpa0t6jtsau" + imageNumber + ".jpg");
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Same steps as LoadingActivity.loadAssetBitmap: it returns null when the asset cannot be
     * opened, and decodeStream returns null for data it cannot decode.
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
