/*
 * Robolectric tests of the launch path. launch() starts whichever activity the manifest marks for
 * the launcher, ConsentSplashActivity, then runs the main looper so the consent request is
 * answered. With no stored choice a consent form shows, and the categories open only after a tap.
 * Once a choice is stored, a second launch opens the categories without a new form. Both tests
 * check that the splash screen is finishing after it hands on.
 */
package com.weltalin.lucky_block_mods;

import static com.weltalin.lucky_block_mods.Screens.context;
import static com.weltalin.lucky_block_mods.Screens.idle;
import static com.weltalin.lucky_block_mods.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the activity that the manifest names for the launcher, as a phone does. */
    private static Activity launch() throws Exception {
        // Going through the package manager, as a launcher does, makes the test follow the
        // manifest; getLaunchIntentForPackage gives null when no activity is marked for the
        // launcher, and the next line would then throw.
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        // The consent status and the form's load are answered through the main looper, so the form
        // exists only after this idle().
        idle();
        return activity;
    }

    @Test
    public void startAsksForConsentThenOpensTheCategories() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof ConsentSplashActivity);

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the consent form shows", form);
        // Nothing is opened while the form is up: the choice comes first.
        assertNull(nextStarted(splash));
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        // With a default of true, this passes only if false was actually written, not if the key
        // was left unset.
        assertFalse(context().getSharedPreferences("Qve2nptakw", 0).getBoolean("ug5gq10oushu3xaai", true));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aStoredChoiceGoesStraightToTheCategories() throws Exception {
        Activity first = launch();
        AlertDialog firstForm = ShadowAlertDialog.getLatestAlertDialog();
        firstForm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Taking the first launch's intent off the queue makes the check below read the second
        // launch's intent.
        nextStarted(first);

        Activity splash = launch();
        // Shared preferences persist within a test, so the second launch reads the choice stored
        // by the first.
        assertSame("no form the second time", firstForm, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(context().getSharedPreferences("Qve2nptakw", 0).getBoolean("ug5gq10oushu3xaai", false));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
