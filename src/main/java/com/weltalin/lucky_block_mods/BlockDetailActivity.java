/*
 * Shows one detail step for a selected block. It reads an asset folder name and a background
 * colour from the launching intent, paints the layout with that colour, labels the screen with the
 * folder name and a fixed step number, and decodes a JPEG from that folder in the app's assets.
 * The continue button passes the same two values on to LoadingActivity. The options menu opens the
 * ad consent form or hands two configured URLs to any app that handles ACTION_VIEW. A consent
 * choice made here only rewrites the shared preference that BlockPreviewActivity reads when it
 * resumes.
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

public class BlockDetailActivity extends AppCompatActivity {

    /**
     * Asset folder name from the intent; it is shown as the block name, used as the image path
     * prefix and forwarded unchanged to the next screen.
     */
    String assetFolder;
    /**
     * Kept in a field so the load callback can call show() on the same form that load() was called
     * on.
     */
    private ConsentForm consentForm;
    /**
     * The file name and the key below are repeated in BlockPreviewActivity and
     * ConsentSplashActivity; all three must match for the stored consent choice to be shared.
     */
    public static final String PREFS_NAME = "Qve2nptakw";
    private static final String KEY_PERSONALIZED_ADS = "ug5gq10oushu3xaai";

    // Menu
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflates the shared options menu, so this screen offers the same three items as
        // BlockPreviewActivity.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    /**
     * Returns true for every item, so ids the switch does not handle are also reported as
     * consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()) {
            case R.id.menu_ad_consent:
                try {
                    // Errors while building or loading the form are swallowed, so the stored
                    // preference stays as it was.
                    showConsentForm();
                }
                catch (Exception e) {}
                break;
            case R.id.menu_external_link:
                Uri siteUrl2 = Uri.parse(getString(R.string.external_link_url));
                try {
                    // startActivity throws when no installed app can open the URL; the catch keeps
                    // a menu tap from crashing the screen.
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

    // Show consent form
    private void showConsentForm() {
        // If the resource string is not a valid URL, privacyUrl stays null and is passed to the
        // builder as null.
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
                        // Any status other than PERSONALIZED, UNKNOWN included, is stored as
                        // non-personalized. Only the saved preference changes, and open activities
                        // read it again when they resume.
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_PERSONALIZED_ADS, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_PERSONALIZED_ADS, false).commit();
                        }
                    }
                }).build();
        // load() is asynchronous; the form appears only after onConsentFormLoaded runs.
        consentForm.load();
    }

    /**
     * Fixed step index used in both the label and the image file name, so this screen always loads
     * the file whose name ends in 1.jpg.
     */
    String imageNumber = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_detail);

        assetFolder = getIntent().getStringExtra("Fzm7cia83");
        // A missing colour extra gives 0, which as an ARGB value is fully transparent.
        final int bgColor = getIntent().getIntExtra("Vpzgk3qvxfhwe", 0);

        ConstraintLayout rootLayout = findViewById(R.id.detail_root);
        rootLayout.setBackgroundColor(bgColor);

        Button startButton = findViewById(R.id.continue_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent nextIntent = new Intent(BlockDetailActivity.this, LoadingActivity.class);
                // Forwards both values under the same keys they arrived with.
                nextIntent.putExtra("Fzm7cia83", assetFolder);
                nextIntent.putExtra("Vpzgk3qvxfhwe", bgColor);
                startActivity(nextIntent);
            }
        });
        TextView nameView = findViewById(R.id.name_text);
        nameView.setText(getString(R.string.name_label) + " " + assetFolder);
        TextView descriptionView = findViewById(R.id.step_text);
        descriptionView.setText(getString(R.string.step_label) + " " + imageNumber);
        ImageView imageView = findViewById(R.id.block_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // loadAssetBitmap returns null when the file cannot be opened or decoded, and the image
        // view then shows no picture.
        imageView.setImageBitmap(loadAssetBitmap(this, assetFolder + "/c0tjdxlpa0t6jtsau" + imageNumber + ".jpg"));
    }
    /**
     * Opens the named asset, decodes it with BitmapFactory and closes the stream. An IOException
     * is printed and the method returns whatever bitmap was set before it, so the result is null
     * if open failed and the decoded image if only close failed.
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
