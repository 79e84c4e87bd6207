/*
 * Shows one mod's picture and a revision line on a background color passed in by the caller, and
 * offers menu links and an ad-consent dialog. onCreate reads the folder name and color extras,
 * fills the title and revision text, and loads the picture from the app's assets through
 * loadAssetBitmap. The options menu either opens one of two web addresses from string resources or
 * builds and loads the consent form. The form's close callback writes the choice to shared
 * preferences under the same file name and key that DownloadActivity reads.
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

// Detail page, shows a mod's image and revision and links back to the main screen.
public class DetailActivity extends AppCompatActivity {

    /**
     * Same preference file name and key as in DownloadActivity, so a consent choice made on either
     * screen lands in one shared boolean.
     */
    public static final String PREFS_NAME = "Qve2nptakw";

    private static final String CONSENT_KEY = "ug5gq10oushu3xaai";

    String folder;
    /**
     * Fixed picture index, used both in the revision text and in the asset file name; with folder
     * "abc" the image loaded is "abc/c0tjdxlpa0t6jtsau4.jpg".
     */
    String imageNumber = "4";

    /**
     * Kept in a field because the listener's load callback has to reach the form, which is built
     * after the listener.
     */
    private ConsentForm form;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.z5fikpry4, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Three menu ids are handled: the first opens the consent form, and the second and third
        // open web addresses from two string resources. Any other id does nothing, and true is
        // returned in every case.
        int id = item.getItemId();
        if (id!= R.id.Bwcnpceznxoampf2) {
            if (id!= R.id.npodzm10csz) {
                if (id== R.id.xxsacnky) {
                    Uri uri = Uri.parse(getString(R.string.gamjfmihrwcgo8));
                    try {
                        // Failures such as no app being able to view the address are swallowed, so
                        // the user stays on this screen.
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
                showConsentForm();
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    private void showConsentForm(){

        // Stays null if the string resource is not a valid URL, and the builder then receives
        // null.
        URL url = null;
        try {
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
                // Only PERSONALIZED stores true. This screen never reads the flag;
                // DownloadActivity picks it up the next time it resumes.
                if(consentStatus.equals(ConsentStatus.PERSONALIZED)) getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, true).commit();
                else getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, false).commit();
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                // Consent form error.
            }

        };

        // The field is assigned before load() runs, because onConsentFormLoaded calls form.show()
        // on it.
        form = new ConsentForm.Builder(this, url)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .withListener(listener)
                .build();

        form.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yhgt8tvf4mpmsp);

        // Get extras from previous screen
        folder = getIntent().getStringExtra("Fzm7cia83");
        // A missing extra falls back to 0, which gives a fully transparent background.
        int color = getIntent().getIntExtra("Vpzgk3qvxfhwe", 0x0);

        // Instantiate ConstraintLayout and set background to sent color
        final ConstraintLayout layout = findViewById(R.id.nh8rkolazc);

        layout.setBackgroundColor(color);

        Button main = findViewById(R.id.Rxp6exa078k9s);
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Starts MainActivity without finishing this screen.
                Intent intent = new Intent(DetailActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        // Set text for mod's title: string resource followed by the folder name
        TextView title = findViewById(R.id.v7pv0i5bm1xsvc);
        // If the folder extra was missing, folder is null, and string concatenation then shows the
        // word null here and in the asset path.
        title.setText(DetailActivity.this.getString(R.string.kzo3lxbarub) + " " + folder);

        String rev = getString(R.string.Rqdgtv64w);
        TextView revision = findViewById(R.id.c8lbfuxye5tn);
        revision.setText(rev + " " + imageNumber);

        ImageView imageView = findViewById(R.id.Jnlmhvezc1);

        // Scale full width of each image
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);

        // Load asset image from respective folder
        Bitmap bitmap = loadAssetBitmap(DetailActivity.this, folder+"/c0tjdxlpa0t6jtsau"+imageNumber+".jpg");
        // When loadAssetBitmap returns null, the ImageView is left without a picture.
        imageView.setImageBitmap(bitmap);

    }



    // Set asset reference to ImageView as Bitmap
    public static Bitmap loadAssetBitmap(Context context, String assetName) {
        // Opens the named asset and decodes it. An IOException, for example from a missing file,
        // is printed and null is returned; a stream that BitmapFactory cannot decode also gives
        // null.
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
