package com.weltalin.lucky_block_mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Helpers that start the app's screens and follow what they hand on. */
final class Screens {
    static final String FOLDER = "Fzm7cia83";
    static final String COLOUR = "Vpzgk3qvxfhwe";

    private Screens() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the stand-ins and the views have posted to the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A screen of the walk-through, started as the screen before it starts it, ad loaded. */
    static <T extends Activity> T page(Class<T> screen, String folder, int colour) {
        Intent intent = new Intent(context(), screen).putExtra(FOLDER, folder).putExtra(COLOUR, colour);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller.get();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Asserts that the screen opened next is the given one, with the folder and colour. */
    static void assertOpened(Activity activity, Class<?> next, String folder, int colour) {
        Intent intent = nextStarted(activity);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertEquals(folder, intent.getStringExtra(FOLDER));
        assertEquals(colour, intent.getIntExtra(COLOUR, 0));
    }

    /**
     * Presses start, waits for the count to end, then presses continue: the next screen opens
     * only once the interstitial has been dismissed.
     */
    static void countThenContinue(Activity activity, int startId, int textId, int continueId) {
        View continueButton = activity.findViewById(continueId);
        assertEquals(View.INVISIBLE, continueButton.getVisibility());
        activity.findViewById(startId).performClick();
        for (int wait = 0; continueButton.getVisibility() != View.VISIBLE; wait++) {
            assertTrue("the count did not end", wait < 2000);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        TextView text = activity.findViewById(textId);
        assertEquals("100% " + activity.getString(R.string.progress_done), text.getText().toString());
        continueButton.performClick();
        assertNull(nextStarted(activity));
        idle();
    }
}
