package com.weltalin.lucky_block_mods;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
 * ACTIVIDAD DE DETALLE DE BLOQUES - Lucky Block Mods
 *
 * Esta actividad muestra un conjunto de mods de bloque:
 * nombre de la carpeta, descripción, una imagen numerada y un botón
 * para abrir la previsualización.
 *
 * La imagen se carga desde assets/ usando la carpeta recibida en el Intent.
 *
 * Gestiona también:
 * - Navegación a la previsualización
 * - Diálogo de valoración (rating) a partir de la fecha configurada en los recursos
 * - Consentimiento GDPR para anuncios personalizados
 */
public class ItemDetailActivity extends AppCompatActivity {
    /**
     * Nombre de la carpeta en assets/ que contiene las imágenes de este mod (ej: "1", "2", "3"...)
     */
    String folderName;

    /**
     * Timestamp (en segundos) de cuándo se lanzó esta actividad
     */
    long launchTimeSeconds;

    /**
     * Número de la imagen que se muestra
     */
    String imageIndex = "2";

    /**
     * Formulario de consentimiento GDPR de Google
     */
    private ConsentForm form;

    /**
     * Clave para obtener el estado del diálogo de rating
     */
    private static final String RATED_KEY = "wj8cjbhlkdwx";

    /**
     * Nombre fijo del SharedPreferences para guardar el estado del rating
     */
    public static final String RATING_PREFS_NAME = "v5yays4isfqky";

    /**
     * Nombre fijo del SharedPreferences que guarda la preferencia de anuncios del usuario (GDPR)
     */
    public static final String PREFS_NAME = "Qve2nptakw";

    /**
     * Clave para la preferencia de anuncios personalizados
     */
    private static final String PREF_KEY = "ug5gq10oushu3xaai";


    /* ====================== GESTIÓN DEL MENÚ Y CONSENTIMIENTO ====================== */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.z5fikpry4, menu);
        // The options menu is the same resource MainActivity uses, and both activities handle it
        // identically.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Exceptions are swallowed, so a failing form load or a missing browser does nothing
        // visible.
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
            Uri uri = Uri.parse(getString(R.string.gamjfmihrwcgo8));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
        }

        return true;
    }

    /**
     * Carga y muestra el formulario de consentimiento de anuncios de Google
     */
    private void loadForm() {
        // If the URL is malformed, privacyUrl stays null and the form is still built with it.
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

                                        // Only PERSONALIZED stores true. MainActivity reads this
                                        // value when it next resumes.
                                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PREF_KEY, true).commit();
                                        } else {
                                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PREF_KEY, false).commit();
                                        }
                                    }

                                    @Override
                                    public void onConsentFormLoaded() {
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

    /* ====================== DIÁLOGO DE VALORACIÓN (RATING) ====================== */
    /**
     * Muestra un diálogo de valoración personalizado con RatingBar.
     * Si el usuario da 4+ estrellas, redirige a Google Play.
     * Si da menos, muestra un mensaje pidiendo mejor valoración.
     */
    private void showRateApp() {
        // The flag defaults to false, so the dialog appears until the flag is written below.
        boolean alreadyRated = getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE)
                .getBoolean(RATED_KEY, false);

        if (!alreadyRated) {
            try {

                AlertDialog.Builder dialog = new AlertDialog.Builder(ItemDetailActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogRate = inflater.inflate(R.layout.p7o9imvciriti0ot, null);

                final RatingBar ratingBar = dialogRate.findViewById(R.id.Hfx4ptv);
                dialog.setMessage(getString(R.string.Tqxtwtsl0j));
                // The dialog cannot be cancelled, so the positive button is the only way to close
                // it.
                dialog.setCancelable(false);

                dialog.setPositiveButton(getString(R.string.ajjumgs7ms1c0avje), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The threshold is exactly 4.0. A 3.5-star rating shows the toast, while
                        // 4.0 or more opens the store.
                        if (ratingBar.getRating() < 4.0f) {
                            Toast.makeText(ItemDetailActivity.this, getString(R.string.As6u9j1vgh6bo4yh),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // The market scheme is tried first. If no app handles it, the web
                                // URL for the same package is used.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                        }
                    }
                });

                dialog.setTitle(getString(R.string.tjtfsao));
                dialog.setView(dialogRate);
                dialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is written as soon as the block runs, whatever the rating, and even if
            // building the dialog threw. The dialog therefore appears at most once until the
            // preferences are cleared.
            getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).edit().putBoolean(RATED_KEY, true).commit();

        }
    }

    /* ====================== CICLO DE VIDA PRINCIPAL ====================== */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lrpnhzcwhjpxsbs9d);

        // Recuperar la carpeta (nombre del mod) pasada por el Intent
        folderName = getIntent().getStringExtra("Fzm7cia83");

        // Recuperar el color de fondo pasado por el Intent
        final int accentColor = getIntent().getIntExtra("Vpzgk3qvxfhwe", 0);

        // Aplicar color de fondo al layout principal
        ConstraintLayout item_constraint = findViewById(R.id.Vm2nszfd);
        item_constraint.setBackgroundColor(accentColor);

        // Guardar timestamp de lanzamiento
        launchTimeSeconds = System.currentTimeMillis() /1000;


        // The resource must be a plain integer. Otherwise parseLong throws and onCreate fails.
        long then = Long.parseLong(getString(R.string.Sxm5wwtulzjmo));

        // Mostrar el diálogo de valoración a partir de la fecha configurada
        if (launchTimeSeconds > then) {
                showRateApp();
        }

        // Configurar el botón de previsualización
        Button previewBtn = findViewById(R.id.Uqeakcpm75x0nvb);
        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ir a la actividad de previsualización
                    Intent intent = new Intent(ItemDetailActivity.this, BlockPreviewActivity.class);
                    // The folder and colour are forwarded unchanged under the same keys.
                    intent.putExtra("Fzm7cia83", folderName);
                    intent.putExtra("Vpzgk3qvxfhwe", accentColor);
                    startActivity(intent);

            }
        });

        //Título
        TextView title_text = findViewById(R.id.v7pv0i5bm1xsvc);
        title_text.setText(getString(R.string.kzo3lxbarub) + " " + folderName);

        // Texto de descripción con el número de imagen
        TextView desc_text = findViewById(R.id.c8lbfuxye5tn);
        // imageIndex never changes here, so both the text and the image path always use "2".
        desc_text.setText(getString(R.string.Rqdgtv64w) + " " + imageIndex);

        // ImageView - imagen actual del mod (cargada desde assets/)
        ImageView imageView = findViewById(R.id.Jnlmhvezc1);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // For example, folder "3" gives "3/c0tjdxlpa0t6jtsau2.jpg".
        Bitmap bitmap = loadAssetBitmap(ItemDetailActivity.this, folderName + "/" + "c0tjdxlpa0t6jtsau" + imageIndex + ".jpg");
        // A null bitmap leaves the ImageView empty.
        imageView.setImageBitmap(bitmap);

    }

    /* ====================== UTILIDAD: Carga imágenes desde assets ====================== */

    /**
     * Carga un Bitmap desde la carpeta assets/
     */
    public static Bitmap loadAssetBitmap(Context ctx, String assetPath) {
        // This returns null when the asset cannot be opened or its data cannot be decoded as an
        // image.
        AssetManager am = ctx.getResources().getAssets();
        Bitmap bitmap = null;
        InputStream is;

        try {
            is = am.open(assetPath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
