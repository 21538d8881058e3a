/*
 * Robolectric tests for RecordActivity, opened through MainActivity's data link. They cover the
 * summary labels built from stored totals, goal and day list, the motto changing on resume, and
 * the animated bar graph of stored days. Values are written through SaveInfo before MainActivity
 * is built, and the graph is drawn onto bitmap canvases whose shadows record each rectangle and
 * text.
 */
package com.fenrelin.avengerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private SaveInfo si;

    @Before
    public void setUp() {
        si = new SaveInfo(RuntimeEnvironment.getApplication());
    }

    /** Follows MainActivity's data link, as a tap does. */
    private ActivityController<RecordActivity> record() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.dataenter).performClick();
        return Robolectric.buildActivity(RecordActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static String text(RecordActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredTotalsAndANewMottoOnResume() {
        si.save_usedTimes(3);
        // 12345.0 shows as 12.35, the total in thousands to two places.
        si.save_calo(12345.0);
        si.save_Goal(50);
        MainActivityTest.storeDays(si, new String[]{"01月01日", "01月02日"}, new String[]{"3", "4"});
        ActivityController<RecordActivity> controller = record();
        RecordActivity page = controller.get();
        assertEquals("3", text(page, R.id.persistTimes));
        assertEquals("12.35", text(page, R.id.HeatKill));
        // The average is taken over the stored days: (3 + 4) / 2 = 3.5.
        assertEquals("3.5", text(page, R.id.averageTimes));
        assertEquals("50", text(page, R.id.planTimes));
        Set<String> mottos = new HashSet<String>();
        // Twenty resumes must give at least two different mottos; repeats between resumes are
        // allowed.
        for (int i = 0; i < 20; i++) {
            controller.pause().resume();
            mottos.add(text(page, R.id.motto));
        }
        assertTrue(mottos.size() > 1);
        page.findViewById(R.id.backutton).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void barGraphDrawsOneGrowingBarPerDayWithItsDate() {
        MainActivityTest.storeDays(si, new String[]{"01月01日", "01月02日", "01月03日"}, new String[]{"10", "20", "5"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.dataenter).performClick();
        // Choreographer frames are paused, so the animation advances only when the looper is
        // idled.
        ShadowChoreographer.setPaused(true);
        // The activity is only created, not resumed, so the view is measured and laid out by hand
        // at 600 x 400.
        View graph = Robolectric.buildActivity(RecordActivity.class, shadowOf(main).getNextStartedActivity())
                .create().get().findViewById(R.id.bargraphview);
        graph.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, 600, 400);
        float bottom = draw(graph).getDrawnRect(1).bottom;
        // Before any idle the tallest bar, day 2 at 20, has zero height, so the activity started
        // the growth from 0.
        assertEquals(bottom, draw(graph).getDrawnRect(1).top, 0.01);

        MainActivityTest.idle(20);
        MainActivityTest.idle(400);
        float half = draw(graph).getDrawnRect(1).top;
        // Part way through, its top lies between the chart top and the baseline.
        assertTrue(half > 0 && half < bottom);

        MainActivityTest.idle(500);
        ShadowCanvas drawn = draw(graph);
        assertEquals(3, drawn.getRectPaintHistoryCount());
        // Once grown, max 20 puts day 2 at the top, 10 at half the baseline and 5 at three
        // quarters.
        assertEquals(0, drawn.getDrawnRect(1).top, 0.01);
        assertEquals(bottom / 2, drawn.getDrawnRect(0).top, 0.01);
        assertEquals(bottom * 3 / 4, drawn.getDrawnRect(2).top, 0.01);
        assertTrue(drawn.getDrawnRect(0).right <= drawn.getDrawnRect(1).left);
        assertTrue(drawn.getDrawnRect(2).right <= 600);
        assertEquals(Color.WHITE, drawn.getDrawnRect(0).paint.getColor());
        assertEquals(3, drawn.getTextHistoryCount());
        assertEquals("01月02日", drawn.getDrawnTextEvent(1).text);
        assertTrue(drawn.getDrawnTextEvent(1).x > drawn.getDrawnRect(1).left);
        assertTrue(drawn.getDrawnTextEvent(1).x < drawn.getDrawnRect(1).right);
    }

    /**
     * A new canvas on each call, so the shadow's history holds only this draw, with rectangles
     * indexed by day.
     */
    private static ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }
}
