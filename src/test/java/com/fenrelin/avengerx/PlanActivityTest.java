/*
 * Robolectric tests for the pages reached from MainActivity's plan link: the goal picker, the
 * guide, the shop and the web page. setUp stores a goal of 50 and builds a resumed MainActivity.
 * plan() and next() then build each page from the intent the previous page actually started, so
 * the tests also check which activity each tap opens.
 */
package com.fenrelin.avengerx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {
    private SaveInfo si;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        si = new SaveInfo(RuntimeEnvironment.getApplication());
        si.save_Goal(50);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Follows MainActivity's plan link, as a tap does. */
    private PlanActivity plan() {
        main.get().findViewById(R.id.plan).performClick();
        return Robolectric.buildActivity(PlanActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    /**
     * Fails the test unless the last intent started by from targets type, then builds and sets up
     * that activity from it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void opensWithStoredGoalOnTenToThousandPicker() {
        NumberPicker picker = plan().findViewById(R.id.picker);
        // The picker value is goal / 10, so 50 sits at 5; value v shows displayed[v - 1] = v * 10,
        // so values 1 to 100 span 10 to 1000.
        assertEquals(5, picker.getValue());
        assertEquals("50", picker.getDisplayedValues()[picker.getValue() - picker.getMinValue()]);
        assertEquals(1, picker.getMinValue());
        assertEquals(100, picker.getMaxValue());
        assertEquals("10", picker.getDisplayedValues()[0]);
        assertEquals("1000", picker.getDisplayedValues()[99]);
        // Descendant focus is blocked, so the picker's text field does not take focus for typing.
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, picker.getDescendantFocusability());
    }

    @Test
    public void saveStoresPickedGoalAndBackDiscards() {
        PlanActivity page = plan();
        // Main is paused and stopped as when covered, then restarted and resumed at the end to
        // check that it rereads the goal.
        main.pause().stop();
        NumberPicker picker = page.findViewById(R.id.picker);
        // onValueChange is called directly; a new value of 7 means a goal of 70 once saved.
        page.onValueChange(picker, 5, 7);
        page.findViewById(R.id.save).performClick();
        assertEquals(70, si.get_Goal());
        assertEquals("计划已更改", ShadowToast.getTextOfLatestToast());
        page.onValueChange(picker, 7, 9);
        // Back finishes the page and discards the unsaved pick of 9.
        page.findViewById(R.id.whiteback).performClick();
        assertTrue(page.isFinishing());
        assertEquals(70, si.get_Goal());
        main.restart().resume();
        assertEquals(70, ((ProgressBar) main.get().findViewById(R.id.progressbar)).getMax());
    }

    @Test
    public void detailOpensGuide() {
        PlanActivity page = plan();
        page.findViewById(R.id.detail).performClick();
        GuideActivity guide = next(page, GuideActivity.class);
        assertTrue(((TextView) guide.findViewById(R.id.guide)).getText().toString().contains("胸前"));
    }

    @Test
    public void shopClearsRedPointForGoodAndOpensShop() {
        PlanActivity page = plan();
        // Fresh storage shows the shop red point; tapping the shop hides it and stores 0, and a
        // new plan page opens without it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.redpoint).getVisibility());
        page.findViewById(R.id.shop).performClick();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.redpoint).getVisibility());
        assertEquals(0, si.get_showredpoint());
        assertEquals("商城", ((TextView) next(page, AdsActivity.class).findViewById(R.id.ads)).getText().toString());
        assertEquals(View.INVISIBLE, plan().findViewById(R.id.redpoint).getVisibility());
    }

    @Test
    public void webPageLoadsTheUrlExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class).putExtra("url", "https://example.com/item");
        WebView web = Robolectric.buildActivity(Main2Activity.class, intent).setup().get().findViewById(R.id.webview);
        // The page loads the url extra unchanged.
        assertEquals("https://example.com/item", shadowOf(web).getLastLoadedUrl());
    }
}
