/*
 * Robolectric tests of MainActivity, the category screen. One test drives the screen's lifecycle
 * and checks which views show before and after it resumes. It then clicks one category and follows
 * the hand-off to BlockDetailActivity, which waits for the interstitial. The other test clicks
 * each of five buttons in turn and checks the folder and colour each one hands on, read from the
 * started intent through the Screens helpers.
 */
package com.weltalin.lucky_block_mods;

import static com.weltalin.lucky_block_mods.Screens.assertOpened;
import static com.weltalin.lucky_block_mods.Screens.context;
import static com.weltalin.lucky_block_mods.Screens.idle;
import static com.weltalin.lucky_block_mods.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Test
    public void aCategoryOpensItsFirstPageAfterTheInterstitial() {
        // Only create() has run at this point, so the views are checked in their state before
        // start and resume: the loading view shows and the buttons are gone.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        View loading = main.findViewById(R.id.Ysb6ex9am);
        View buttons = main.findViewById(R.id.d2jaorjpq);
        View banner = main.findViewById(R.id.bannerAdView);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, buttons.getVisibility());

        controller.start().resume().visible();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // No choice is stored here, so the ads are asked for without personalisation: the flag
        // that sends them personalised stays false.
        assertFalse(ReflectionHelpers.<Boolean>getField(main, "personalizedAds"));

        main.findViewById(R.id.v2cwaxjusyzo).performClick();
        // The click hides the banner at once, before any screen is opened.
        assertEquals(View.GONE, banner.getVisibility());
        assertNull("the interstitial shows first", nextStarted(main));
        // Running the main looper lets the interstitial report shown and then dismissed; only
        // after that is the page opened, with folder "3" and the third button's colour.
        idle();
        assertOpened(main, BlockDetailActivity.class, "3", context().getColor(R.color.n1vwlvri));
    }

    @Test
    public void eachButtonHandsOnItsFolderAndColour() {
        // The screen is only created, never resumed, and here each click opens its page at once,
        // so no idle() comes between click and check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        int[] buttons = {R.id.feha1pc, R.id.vifezc9zgkx, R.id.v2cwaxjusyzo, R.id.s9mdxgzfgqeg, R.id.V27j4m8mw};
        int[] colours = {R.color.I4hg4n19lb, R.color.jxbezuuwtgkdou, R.color.n1vwlvri, R.color.Nwjtigdivuq, R.color.dlaj8wo};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Button i hands on folder i + 1 and colours[i], so the third one, R.id.v2cwaxjusyzo,
            // gives "3" and R.id.n1vwlvri, as the first test expects.
            assertOpened(main, BlockDetailActivity.class, String.valueOf(i + 1), context().getColor(colours[i]));
        }
    }
}
