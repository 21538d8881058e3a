/*
 * Robolectric tests that drive MainActivity through clicks, key events, broadcasts, fake
 * accelerometer readings and looper time, then check its views and stored values. setUp registers
 * a shadow accelerometer and opens a SaveInfo on the same application context. Values a test
 * writes before building the activity are therefore what it reads at launch, and values it saves
 * can be read back. RecordActivityTest also uses the static idle and storeDays helpers.
 */
package com.fenrelin.avengerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Today's date in the month-day pattern the assertions expect the activity to use in its day
     * list.
     */
    static final String TODAY = new SimpleDateFormat("MM月dd日").format(new Date());

    private SaveInfo si;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void setUp() {
        // Set before any activity is built, so it is in place for the countdown timers these tests
        // run by idling the looper.
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        Context app = RuntimeEnvironment.getApplication();
        si = new SaveInfo(app);
        // Registered with the shadow sensor manager so the activity finds an accelerometer; any
        // listener it registers shows up in sensors.getListeners().
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
    }

    /**
     * Runs the main-looper work that falls due within the next millis; this is how timers,
     * animations and delayed updates are advanced.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * dates and reps are parallel lists: reps[i] is the stored count for dates[i].
     */
    static void storeDays(SaveInfo si, String[] dates, String[] reps) {
        si.setDateArray(new ArrayList<String>(Arrays.asList(dates)));
        si.setDataArray(new ArrayList<String>(Arrays.asList(reps)));
    }

    private MainActivity started() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.startbutton).performClick();
        // 3300 ms outlasts the countdown, which the tests show lasts more than 2000 ms and at most
        // 3300 ms, so the listener is registered on return.
        idle(3300);
        return a;
    }

    /**
     * One reading tilted along x or y, whose peak sets the calories, then a flat reading with z at
     * -9; the tests count each such pair as one rep.
     */
    private void rep(float x, float y) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, y, 0}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, -9}).build());
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(MainActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void launchShowsStoredGoalAndTodayAndEveryFifthLaunchSetsRedPoints() {
        si.save_Goal(80);
        storeDays(si, new String[]{TODAY}, new String[]{"30"});
        si.save_redpointmainPage(0);
        si.save_showRedpoint(0);
        // The launch counter is at 3: this launch makes it 4, and the next makes it 5, which sets
        // the shop flag to 1.
        si.save_redpointmainGeneral(3);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProgressBar bar = a.findViewById(R.id.progressbar);
        assertEquals("0", text(a, R.id.maincount));
        assertEquals("3", text(a, R.id.countdown));
        assertEquals(80, bar.getMax());
        // The bar measures today's stored reps against the goal, while the session count starts at
        // 0.
        assertEquals(30, bar.getProgress());
        assertFalse(shown(a, R.id.redpointmainpage));
        assertEquals(0, si.get_showredpoint());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(5, si.get_redpointmainGeneral());
        assertEquals(1, si.get_showredpoint());
        // The launch after the counter reached 5 shows the main page red dot again.
        assertTrue(shown(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.redpointmainpage));
    }

    @Test
    public void startCountsDownThenListensAndATapDuringCountdownRestartsIt() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.startbutton).performClick();
        assertFalse(shown(a, R.id.startbutton));
        assertTrue(shown(a, R.id.stopbutton));
        idle(2000);
        // A second tap at 2000 ms restarts the countdown: 2000 ms later there is still no
        // listener, and 3300 ms after the restart there is one.
        a.findViewById(R.id.startbutton).performClick();
        idle(2000);
        assertTrue(sensors.getListeners().isEmpty());
        idle(1300);
        assertEquals(1, sensors.getListeners().size());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(shown(a, R.id.countdown));

        // Starting right after a stop, without a reset, registers the listener at once with no new
        // countdown.
        a.findViewById(R.id.stopbutton).performClick();
        a.findViewById(R.id.startbutton).performClick();
        assertEquals(1, sensors.getListeners().size());
    }

    @Test
    public void eachLyingThenSittingCountsOneRepWithCaloriesByPeak() {
        // Warn step and goal are both 2, so the second rep crosses both.
        si.save_warnStep(2);
        si.save_Goal(2);
        MainActivity a = started();
        // A flat reading on its own adds no rep.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, -9}).build());
        assertEquals("0", text(a, R.id.maincount));
        rep(8.4f, 0);
        idle(1000);
        assertEquals("1", text(a, R.id.maincount));
        // An 8.4 peak is worth 8.9 cal.
        assertEquals("8.9 cal", text(a, R.id.calocount));
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());

        rep(0, 7.6f);
        idle(10);
        assertTrue(shadowOf(vibrator).isVibrating());
        // At the second rep the phone vibrates and the used-times count reaches 1; the third rep
        // leaves it at 1, so crossing is counted once.
        assertEquals(1, si.get_usedTimes());
        rep(9.5f, 0);
        idle(1000);
        assertEquals("3", text(a, R.id.maincount));
        // If a 9.5 peak adds 9.2 as in the reset test, the 7.6 rep adds 24.7 - 8.9 - 9.2 = 6.6.
        assertEquals("24.7 cal", text(a, R.id.calocount));
        assertEquals(1, si.get_usedTimes());
    }

    @Test
    public void stopTurnsListenerAndWakeLockOff() {
        MainActivity a = started();
        a.findViewById(R.id.stopbutton).performClick();
        assertTrue(sensors.getListeners().isEmpty());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertFalse(lock.isHeld());
        assertTrue(shown(a, R.id.startbutton));
        assertFalse(shown(a, R.id.stopbutton));

        a.findViewById(R.id.resetbutton).performClick();
        a.findViewById(R.id.startbutton).performClick();
        idle(1000);
        a.findViewById(R.id.stopbutton).performClick();
        idle(3000);
        assertTrue(sensors.getListeners().isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void resetAddsSessionToTodayAndDropsOldestOfSixDays() {
        // Six old days without today: saving the session appends today and drops 01月01日, keeping
        // six entries.
        storeDays(si, new String[]{"01月01日", "01月02日", "01月03日", "01月04日", "01月05日", "01月06日"},
                new String[]{"1", "2", "3", "4", "5", "6"});
        MainActivity a = started();
        rep(9.5f, 0);
        a.findViewById(R.id.resetbutton).performClick();
        assertEquals("0", text(a, R.id.maincount));
        // Reset clears the count and calorie labels and stops listening.
        assertEquals("", text(a, R.id.calocount));
        assertTrue(sensors.getListeners().isEmpty());
        assertEquals(9.2, si.get_calo(), 0.001);
        assertEquals(Arrays.asList("01月02日", "01月03日", "01月04日", "01月05日", "01月06日", TODAY), si.getDateArray());
        assertEquals(Arrays.asList("2", "3", "4", "5", "6", "1"), si.getDataArray());

        a.findViewById(R.id.startbutton).performClick();
        idle(3300);
        rep(9.5f, 0);
        a.findViewById(R.id.resetbutton).performClick();
        // A second session on the same day adds to today's entry (1 + 1 = 2) and to the calorie
        // total (9.2 + 9.2 = 18.4) instead of appending a day.
        assertEquals("2", si.getDataArray().get(5));
        assertEquals(18.4, si.get_calo(), 0.001);
    }

    @Test
    public void sliderShowsAndSavesWarnStep() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        SeekBar slider = a.findViewById(R.id.sliderbar);
        slider.setProgress(25);
        // Slider progress 25 shows and saves a warn step of 30; the label clears when tracking
        // stops.
        assertEquals("30", text(a, R.id.indicator));
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals("", text(a, R.id.indicator));
        assertEquals(30, si.get_warnStep());
    }

    @Test
    public void helpButtonShowsUsageAndTapHidesIt() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(shown(a, R.id.instructorPage));
        a.findViewById(R.id.instructorbutton).performClick();
        assertTrue(shown(a, R.id.instructorPage));
        a.findViewById(R.id.instructorPage).performClick();
        assertFalse(shown(a, R.id.instructorPage));
    }

    @Test
    public void firstBackWarnsAndSavesSession() {
        MainActivity a = started();
        rep(8.4f, 0);
        // The first back press is consumed, and it saves the running session to today and to the
        // calorie total.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次关闭程序"));
        assertEquals(Arrays.asList("1"), si.getDataArray());
        assertEquals(8.9, si.get_calo(), 0.001);
    }

    @Test
    public void pauseSavesSessionAndResumeReloadsGoalAndToday() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.startbutton).performClick();
        idle(3300);
        rep(8.4f, 0);
        controller.pause();
        assertEquals(Arrays.asList("1"), si.getDataArray());
        si.save_Goal(40);
        controller.resume();
        ProgressBar bar = controller.get().findViewById(R.id.progressbar);
        assertEquals(40, bar.getMax());
        assertEquals(1, bar.getProgress());
        controller.pause();
        // A second pause after reloading adds nothing, so the session is not saved twice.
        assertEquals(Arrays.asList("1"), si.getDataArray());
    }

    @Test
    public void screenOffRegistersListenerAgainOnlyWhileCounting() {
        MainActivity a = started();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // A screen-off while counting leaves exactly one listener, not a duplicate; after a stop
        // it registers none.
        idle(10);
        assertEquals(1, sensors.getListeners().size());
        a.findViewById(R.id.stopbutton).performClick();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(10);
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void planLinkClearsRedPointAndOpensPlanDataLinkOpensRecord() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With empty storage the main page red dot shows; the plan link hides it and saves 0.
        assertTrue(shown(a, R.id.redpointmainpage));
        a.findViewById(R.id.plan).performClick();
        assertFalse(shown(a, R.id.redpointmainpage));
        assertEquals(0, si.get_redpointmainPage());
        assertEquals(PlanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.dataenter).performClick();
        assertEquals(RecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
