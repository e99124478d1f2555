/*
 * Drives MainActivity end to end under Robolectric. Sticky battery broadcasts set the phone's
 * state, launch starts whatever activity the launcher intent names, and assertions read the
 * gauge's drawn text and arc, status labels, the fab image, dialogs, toasts, logs and the media
 * players created. The main looper is run by hand with idle and idleFor, so posted and delayed
 * work has happened before each check.
 */
package com.braranor.fastercharging;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
    private static final int FULL = BatteryManager.BATTERY_STATUS_FULL;
    private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, before any launch, so restoreHandler can put it back;
     * otherwise the UnCaughtException installed by one launch would become the earlier handler in
     * the next test.
     */
    private final Thread.UncaughtExceptionHandler processHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Filled in creation order by the create listener set in phone().
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void phone() {
        ShadowLog.clear();
        // Gives the beep raw resource a known 10000 ms duration and no preparation delay, so a
        // player created for that URI can be prepared and started in the shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(processHandler);
    }

    /** The phone's sticky battery state, as the system broadcasts it. */
    private void battery(int level, int scale, int status, int plugged) {
        // The extras "level" and "scale" are the values of BatteryManager.EXTRA_LEVEL and
        // EXTRA_SCALE. Sent sticky, the intent is what a later null-receiver registration reads as
        // the current state; idling delivers it to receivers already registered.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    private MainActivity launch() throws Exception {
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry rather than being named here;
        // asSubclass throws ClassCastException if that entry is not a MainActivity.
        Class<? extends MainActivity> screen = Class.forName(start.getComponent().getClassName()).asSubclass(MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(screen, start).setup().get();
        // Advances the looper clock three seconds so delayed start-up work has run before anything
        // is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /**
     * View.draw reaches CircleDisplay.onDraw, which draws the faint full circle, then the arc,
     * then the optional disc and text; the shadow canvas records them, so arc 0 is the value arc
     * and text event 0 is the value with its unit.
     */
    private static ShadowCanvas drawnCircle(MainActivity activity) {
        Canvas canvas = new Canvas();
        activity.findViewById(R.id.circleDisplay).draw(canvas);
        return shadowOf(canvas);
    }

    private static String circleText(MainActivity activity) {
        return drawnCircle(activity).getDrawnTextEvent(0).text;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int fabImage(MainActivity activity) {
        // Compares by the resource id the drawable was created from, R.drawable.btn_start or
        // btn_stop.
        return shadowOf(((ImageView) activity.findViewById(R.id.fab)).getDrawable()).getCreatedFromResId();
    }

    /**
     * which is a DialogInterface.BUTTON_* constant; idling runs whatever the click posts.
     */
    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * InterstitialAd.show logs under the tag InterstitialAd, so a non-empty list means show ran
     * since the last ShadowLog.clear; idling first lets a pending load reach onAdLoaded.
     */
    private static boolean interstitialShown() {
        shadowOf(getMainLooper()).idle();
        return !ShadowLog.getLogsForTag("InterstitialAd").isEmpty();
    }

    /** Runs the latest progress dialog to its dismiss and returns the messages it showed. */
    private static List<String> runProgress() throws InterruptedException {
        // Polls every 50 ms of real time, idling the looper each round, keeping each distinct
        // message once in the order first seen. The 15 second cap stops a dialog that never closes
        // from hanging the test; the assertion then fails it.
        Dialog progress = ShadowDialog.getLatestDialog();
        LinkedHashSet<String> messages = new LinkedHashSet<>();
        for (long end = System.currentTimeMillis() + 15000; progress.isShowing() && System.currentTimeMillis() < end; ) {
            messages.add(((TextView) progress.findViewById(android.R.id.message)).getText().toString());
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        return new ArrayList<>(messages);
    }

    @Test
    public void launchShowsBatteryLevelAndStatus() throws Exception {
        battery(45, 50, CHARGING, AC);
        MainActivity activity = launch();
        assertTrue(activity.findViewById(R.id.adView).isShown());
        // Level 45 of scale 50 is 90 percent; the arc sweeps 360 * 90 / 100 = 324 degrees.
        assertEquals("90%", circleText(activity));
        assertEquals(324f, drawnCircle(activity).getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals("Battery status: Charging", text(activity, R.id.lblChargingStatus));
        assertEquals(R.drawable.btn_start, fabImage(activity));
    }

    @Test
    public void batteryUpdatesMoveCircleAndStatusAndBeepAtFullWithModeOn() throws Exception {
        battery(50, 100, CHARGING, AC);
        MainActivity activity = launch();
        battery(30, 100, DISCHARGING, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("30%", circleText(activity));
        assertEquals("Battery status: Not charging", text(activity, R.id.lblChargingStatus));

        // Mode goes on at 99 percent while charging; no player exists after activation, so the
        // beep waits for the full state.
        battery(99, 100, CHARGING, AC);
        activity.findViewById(R.id.fab).performClick();
        shadowOf(getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        runProgress();
        assertTrue(players.isEmpty());

        battery(100, 100, FULL, AC);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("100%", circleText(activity));
        assertEquals("Battery status: Fully charged", text(activity, R.id.lblChargingStatus));
        // Reaching FULL at 100 with mode on creates exactly five players within five seconds, each
        // left STARTED.
        assertEquals(5, players.size());
        for (ShadowMediaPlayer player : players)
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void switchModeOnAfterConfirmThenOff() throws Exception {
        // The process list holds this app's package as pid 11 and another as pid 22, so the kill
        // checks show which one activation targets.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(ConfigAds.packageName, 11, null);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.example.other", 22, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(own, other));
        battery(60, 100, CHARGING, AC);
        MainActivity activity = launch();
        View fab = activity.findViewById(R.id.fab);

        fab.performClick();
        shadowOf(getMainLooper()).idle();
        // Declining changes nothing: the fab still shows start and no process is killed.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(R.drawable.btn_start, fabImage(activity));
        assertFalse(ShadowProcess.wasKilled(22));

        fab.performClick();
        shadowOf(getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.drawable.btn_stop, fabImage(activity));
        // Accepting kills the other process, spares the app's own, runs three progress messages in
        // order and shows an interstitial.
        assertTrue(ShadowProcess.wasKilled(22));
        assertFalse(ShadowProcess.wasKilled(11));
        assertEquals(Arrays.asList("Preparing...", "Activating...", "Active successful!"), runProgress());
        assertTrue(interstitialShown());
        assertEquals("Faster Charging mode was enabled. \nClick Stop to disable!", text(activity, R.id.lblStatus));

        // Logs are cleared so interstitialShown covers only turning off; a click while on needs no
        // confirm dialog and shows one message.
        ShadowLog.clear();
        fab.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.btn_start, fabImage(activity));
        assertEquals(Arrays.asList("Deactivating..."), runProgress());
        assertFalse(interstitialShown());
        assertEquals("Faster charging mode was disabled. \nClick Start to enable it!", text(activity, R.id.lblStatus));
    }

    @Test
    public void refusesWhenUnpluggedOrFull() throws Exception {
        battery(40, 100, DISCHARGING, 0);
        MainActivity activity = launch();
        activity.findViewById(R.id.fab).performClick();
        // Unplugged, the click alone is refused with a toast and an interstitial, and no dialog.
        assertEquals("Your phone not charging!", ShadowToast.getTextOfLatestToast());
        assertTrue(interstitialShown());

        ShadowLog.clear();
        // Full while plugged in is refused too, with its own toast, and the mode stays off.
        battery(100, 100, FULL, AC);
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Fully charged", ShadowToast.getTextOfLatestToast());
        assertTrue(interstitialShown());
        assertEquals(R.drawable.btn_start, fabImage(activity));
    }

    @Test
    public void backAsksForRatingThenFeedbackOrExit() throws Exception {
        battery(50, 100, CHARGING, AC);
        MainActivity activity = launch();
        // Back opens a dialog: positive starts a VIEW intent for this package's market page
        // without finishing; neutral starts nothing and finishes.
        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.braranor.fastercharging", market.getDataString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crashesAreLoggedAndHandedToTheEarlierHandler() throws Exception {
        final List<Throwable> reached = new ArrayList<>();
        // Installed before launch so UnCaughtException, built in onCreate, keeps it as the earlier
        // handler; calling the installed handler directly checks both chaining and the log under
        // the package name.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
                reached.add(ex);
            }
        });
        battery(50, 100, CHARGING, AC);
        launch();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof UnCaughtException);
        RuntimeException crash = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList(crash), reached);
        assertEquals(crash, ShadowLog.getLogsForTag(app.getPackageName()).get(0).throwable);
    }

    @Test
    public void pluggedInWhenChargingOrOnAcOrUsb() {
        int[][] states = {{CHARGING, 0}, {DISCHARGING, AC}, {DISCHARGING, BatteryManager.BATTERY_PLUGGED_USB},
                {FULL, BatteryManager.BATTERY_PLUGGED_WIRELESS}};
        // Charging with no plug counts, as do AC or USB while discharging; FULL on wireless gives
        // No. The pair is printed in the failure message to name the broken case.
        String[] expected = {"Yes", "Yes", "Yes", "No"};
        for (int i = 0; i < states.length; i++) {
            battery(50, 100, states[i][0], states[i][1]);
            assertEquals(Arrays.toString(states[i]), expected[i], MainActivity.isDevicePluggedIn(app));
        }
    }
}
