/*
 * Robolectric tests of the options menu that MainActivity, BlockDetailActivity and LoadingActivity
 * inflate, each with its own item ids. checkMenu picks the link, privacy and consent items in that
 * order. It checks the two view intents, then checks that accepting the consent dialog stores true
 * under "ug5gq10oushu3xaai" in the "Qve2nptakw" preferences. The last test stores true first,
 * declines from the menu, and checks that ads requested after the screen comes back are not
 * personalised.
 */
package com.weltalin.lucky_block_mods;

import static com.weltalin.lucky_block_mods.Screens.context;
import static com.weltalin.lucky_block_mods.Screens.idle;
import static com.weltalin.lucky_block_mods.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    /** Picks each of the three items from the menu that the screen inflates. */
    private static void checkMenu(Activity screen, int consentId, int linkId, int privacyId) {
        // The RoboMenu is filled by the screen's own onCreateOptionsMenu, so findItem below finds
        // an item only if the screen's menu has that id.
        Menu menu = new RoboMenu(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));

        screen.onOptionsItemSelected(menu.findItem(linkId));
        // nextStarted takes each started intent off Robolectric's queue, so each check reads the
        // intent of the item just picked.
        Intent link = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(context().getString(R.string.external_link_url), link.getDataString());

        screen.onOptionsItemSelected(menu.findItem(privacyId));
        Intent privacy = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(context().getString(R.string.privacy_policy_url), privacy.getDataString());

        screen.onOptionsItemSelected(menu.findItem(consentId));
        // The form reports loaded through the main looper, so the dialog exists only after this
        // idle().
        idle();
        // The positive button is the personalised option; the preference read below must then hold
        // true.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(context().getSharedPreferences("Qve2nptakw", 0).getBoolean("ug5gq10oushu3xaai", false));
    }

    @Test
    public void theMenuOfTheCategories() {
        // MainActivity is started with a null folder and colour 0, and its menu uses other item
        // ids than the walk-through screens.
        checkMenu(Screens.page(MainActivity.class, null, 0), R.id.Bwcnpceznxoampf2, R.id.npodzm10csz, R.id.xxsacnky);
    }

    @Test
    public void theMenuOfTheFirstPage() {
        checkMenu(Screens.page(BlockDetailActivity.class, "1", 0), R.id.menu_ad_consent, R.id.menu_external_link,
                R.id.menu_privacy_policy);
    }

    @Test
    public void aConsentChangedFromTheMenuReachesTheNextAdRequests() {
        // True is stored before the screen starts, so the false read at the end can only come from
        // the decline made through the menu.
        context().getSharedPreferences("Qve2nptakw", 0).edit().putBoolean("ug5gq10oushu3xaai", true).commit();
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity screen = controller.get();
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(R.id.Bwcnpceznxoampf2));
        idle();
        // The negative button declines personalised ads.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Away to the next screen and back: the ads asked for then are not personalised.
        controller.pause().stop().restart().start().resume();
        assertFalse(ReflectionHelpers.<Boolean>getField(screen, "personalizedAds"));
    }
}
