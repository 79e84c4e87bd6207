/*
 * Robolectric tests that walk one category, folder "2" with a fixed colour, through its pages and
 * progress screens. The walk goes BlockDetailActivity, LoadingActivity, ItemDetailActivity,
 * BlockPreviewActivity, SimpleInfoActivity, DownloadActivity, then DetailActivity, which leads
 * back to MainActivity. Each screen is started on its own with Screens.page and checked for the
 * colour, name, picture and step it shows, and for the screen and extras it hands on. Native
 * graphics mode lets the shown picture be compared pixel by pixel with its asset. Further tests
 * cover the rating dialog on page two and Back on the three progress screens, including when the
 * interstitial fails to show.
 */
package com.weltalin.lucky_block_mods;

import static com.weltalin.lucky_block_mods.Screens.assertOpened;
import static com.weltalin.lucky_block_mods.Screens.context;
import static com.weltalin.lucky_block_mods.Screens.countThenContinue;
import static com.weltalin.lucky_block_mods.Screens.idle;
import static com.weltalin.lucky_block_mods.Screens.nextStarted;
import static com.weltalin.lucky_block_mods.Screens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkThroughTest {
    /**
     * The pictures are read from this asset folder, so it must exist in the app's assets with the
     * page pictures named in assertShows.
     */
    private static final String FOLDER = "2";
    /**
     * An opaque ARGB colour; each root view's background must come back as exactly this int.
     */
    private static final int COLOUR = 0xFFA5D6A7;

    /** The folder's name, the picture of the page and the category's colour. */
    private static void assertShows(Activity screen, int rootId, int nameId, int imageId, int picture)
            throws Exception {
        // The root's background must be a plain ColorDrawable, or the cast throws.
        assertEquals(COLOUR, ((ColorDrawable) screen.findViewById(rootId).getBackground()).getColor());
        // The name reads the label, a space and the folder, so here it is the label followed by "
        // 2".
        assertEquals(context().getString(R.string.name_label) + " " + FOLDER,
                ((TextView) screen.findViewById(nameId)).getText().toString());
        // The image view must hold a BitmapDrawable for getBitmap to be reached.
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(imageId)).getDrawable()).getBitmap();
        // Picture n is read from FOLDER + "/c0tjdxlpa0t6jtsau" + n + ".jpg", so for picture 3 it
        // is "2/c0tjdxlpa0t6jtsau3.jpg"; try-with-resources closes the stream even when the
        // assertion fails.
        try (InputStream asset = context().getAssets().open(FOLDER + "/c0tjdxlpa0t6jtsau" + picture + ".jpg")) {
            // sameAs needs equal size, configuration and pixels, so any scaling of the shown
            // bitmap makes this fail.
            assertTrue("picture " + picture, BitmapFactory.decodeStream(asset).sameAs(shown));
        }
    }

    /**
     * The step line is the step label, a space and the number, for example the label followed by "
     * 4" on page four.
     */
    private static void assertStep(Activity screen, int stepId, int step) {
        assertEquals(context().getString(R.string.step_label) + " " + step,
                ((TextView) screen.findViewById(stepId)).getText().toString());
    }

    @Test
    public void page1ContinuesToItsProgress() throws Exception {
        Activity screen = page(BlockDetailActivity.class, FOLDER, COLOUR);
        assertShows(screen, R.id.detail_root, R.id.name_text, R.id.block_image, 1);
        assertStep(screen, R.id.step_text, 1);
        screen.findViewById(R.id.continue_button).performClick();
        // No idle() after the click: this continue button opens the next screen at once, unlike
        // the progress screens, which wait for the interstitial.
        assertOpened(screen, LoadingActivity.class, FOLDER, COLOUR);
    }

    @Test
    public void progress1CountsThenOpensPage2() throws Exception {
        Activity screen = page(LoadingActivity.class, FOLDER, COLOUR);
        // Each progress screen shows the picture of the page before it: 1 here, 2 on
        // BlockPreviewActivity, 3 on DownloadActivity.
        assertShows(screen, R.id.Uekbaueclvzo9, R.id.v7pv0i5bm1xsvc, R.id.Jnlmhvezc1, 1);
        countThenContinue(screen, R.id.Bp0xqj6gtdktsnr7, R.id.Awbvxczgw, R.id.Uqeakcpm75x0nvb);
        // countThenContinue has already run the interstitial's dismissal on the main looper, so
        // the next intent is queued by now.
        assertOpened(screen, ItemDetailActivity.class, FOLDER, COLOUR);
    }

    @Test
    public void page2AsksForARatingAndOpensThePreview() throws Exception {
        Activity screen = page(ItemDetailActivity.class, FOLDER, COLOUR);
        // The rating dialog is already up once page() has run the looper, before anything is
        // clicked.
        assertTrue("the rating dialog shows", ShadowDialog.getLatestDialog().isShowing());
        assertShows(screen, R.id.Vm2nszfd, R.id.v7pv0i5bm1xsvc, R.id.Jnlmhvezc1, 2);
        assertStep(screen, R.id.c8lbfuxye5tn, 2);
        screen.findViewById(R.id.Uqeakcpm75x0nvb).performClick();
        assertOpened(screen, BlockPreviewActivity.class, FOLDER, COLOUR);
    }

    /**
     * Sets the stars on the dialog's rating bar, presses its positive button and runs the looper,
     * so whatever the choice posts has happened before the checks.
     */
    private static void rate(float stars) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.Hfx4ptv)).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void fourStarsOpenTheStoreAndTheDialogShowsOnce() {
        Activity screen = page(ItemDetailActivity.class, FOLDER, COLOUR);
        Dialog first = ShadowDialog.getLatestDialog();
        rate(4);
        // Four stars send the user to the store: a view intent with a market: address for the
        // app's package.
        Intent store = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.weltalin.lucky_block_mods", store.getDataString());

        // Within a test Robolectric keeps what the first rating left behind, so the second page
        // two asks nothing new and the latest dialog stays the first one.
        page(ItemDetailActivity.class, FOLDER, COLOUR);
        assertSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fewerStarsShowTheToast() {
        Activity screen = page(ItemDetailActivity.class, FOLDER, COLOUR);
        rate(3);
        // Three stars open nothing; only the toast with the R.string.As6u9j1vgh6bo4yh text shows.
        assertNull(nextStarted(screen));
        assertEquals(context().getString(R.string.As6u9j1vgh6bo4yh), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progress2CountsThenOpensPage3() throws Exception {
        Activity screen = page(BlockPreviewActivity.class, FOLDER, COLOUR);
        assertShows(screen, R.id.preview_background, R.id.name_text, R.id.block_image, 2);
        countThenContinue(screen, R.id.start_button, R.id.progress_text, R.id.continue_button);
        assertOpened(screen, SimpleInfoActivity.class, FOLDER, COLOUR);
    }

    @Test
    public void page3OpensItsProgress() throws Exception {
        Activity screen = page(SimpleInfoActivity.class, FOLDER, COLOUR);
        assertShows(screen, R.id.yg4vknv5pvfve, R.id.v7pv0i5bm1xsvc, R.id.Jnlmhvezc1, 3);
        assertStep(screen, R.id.c8lbfuxye5tn, 3);
        // Page three's continue opens its progress screen at once, with no idle() in between.
        screen.findViewById(R.id.Uqeakcpm75x0nvb).performClick();
        assertOpened(screen, DownloadActivity.class, FOLDER, COLOUR);
    }

    @Test
    public void progress3CountsThenOpensPage4() throws Exception {
        Activity screen = page(DownloadActivity.class, FOLDER, COLOUR);
        // DownloadActivity shows picture 3, the same as page three before it; page four then shows
        // picture 4.
        assertShows(screen, R.id.Amydjt3hx, R.id.v7pv0i5bm1xsvc, R.id.Jnlmhvezc1, 3);
        countThenContinue(screen, R.id.Lqu96p3lryc, R.id.Awbvxczgw, R.id.Uqeakcpm75x0nvb);
        assertOpened(screen, DetailActivity.class, FOLDER, COLOUR);
    }

    @Test
    public void page4GoesBackToTheCategories() throws Exception {
        Activity screen = page(DetailActivity.class, FOLDER, COLOUR);
        assertShows(screen, R.id.nh8rkolazc, R.id.v7pv0i5bm1xsvc, R.id.Jnlmhvezc1, 4);
        assertStep(screen, R.id.c8lbfuxye5tn, 4);
        screen.findViewById(R.id.Rxp6exa078k9s).performClick();
        // Only the target class is checked: the way back to the categories is not checked for any
        // folder or colour.
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void backOnAProgressScreenClosesItAfterTheInterstitial() {
        for (Class<? extends Activity> progress : new Class[] {
                LoadingActivity.class, BlockPreviewActivity.class, DownloadActivity.class}) {
            // Each progress screen is started fresh, so one pass of the loop leaves nothing for
            // the next one to see.
            Activity screen = page(progress, FOLDER, COLOUR);
            // Back ends in finishAfterTransition() on a device; Robolectric's own Back skips the
            // screen's finish().
            screen.finishAfterTransition();
            // finishAfterTransition first shows the interstitial, so the screen is not finishing
            // yet; the finish follows the dismissal that idle() runs.
            assertFalse("the interstitial shows first", screen.isFinishing());
            idle();
            assertTrue(screen.isFinishing());
            // Back only closes the progress screen; it opens nothing.
            assertNull(nextStarted(screen));
        }
    }

    @Test
    public void backStillClosesAProgressScreenWhenTheInterstitialFailsToShow() {
        Class<?>[] screens = {LoadingActivity.class, BlockPreviewActivity.class, DownloadActivity.class};
        // The interstitial field is named "mInterstitialAd" in DownloadActivity and
        // "interstitialAd" in the other two; each holds the loaded ad, whose "callback" field the
        // screen set.
        String[] adFields = {"interstitialAd", "interstitialAd", "mInterstitialAd"};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = page(screens[i].asSubclass(Activity.class), FOLDER, COLOUR);
            FullScreenContentCallback ad =
                    ReflectionHelpers.getField(ReflectionHelpers.getField(screen, adFields[i]), "callback");
            // No idle() follows, so the shown and dismissed reports posted by the ad never run in
            // this test.
            screen.finishAfterTransition();
            // What the ad service reports when the loaded ad cannot be shown.
            ad.onAdFailedToShowFullScreenContent(new AdError());
            // Since the dismissal never ran, finishing here can only come from the failure
            // callback.
            assertTrue(screens[i].getSimpleName(), screen.isFinishing());
        }
    }
}
