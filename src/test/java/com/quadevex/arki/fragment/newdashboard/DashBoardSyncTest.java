/*
 * Runs the app's main screen under Robolectric against a scripted band and checks what the
 * dashboard shows and stores once a sync ends. setUp registers a user with body data and the
 * band's address in preferences. Helpers seed the band's per-minute records, set the last-sync
 * time, and read tiles, stars and dialogs from the live MainActivity. Each test waits through
 * Host.waitFor until the status reads synced and the band's minute list is empty, then checks
 * tiles, the Realm and DB rows, the sync log, toasts or the alarm manager. Each test sets the
 * last-sync time through lastSync: ten minutes ago starts no sync on open, sixty minutes ago does.
 */
package com.quadevex.arki.fragment.newdashboard;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.DashboardDialogActivity;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.activity.walkinganalysis.GoodWalkingAnalysisActivity;
import com.quadevex.arki.activity.walkinganalysis.HunchWalkingAnalysisActivity;
import com.quadevex.arki.activity.walkinganalysis.PhoneWalkingAnalysisActivity;
import com.quadevex.arki.activity.walkinganalysis.SlowWalkingAnalysisActivity;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.fragment.BodyBalanceFragment;
import com.quadevex.arki.fragment.SleepCheckFragment;
import com.quadevex.arki.fragment.SoundWalkingFragment;
import com.quadevex.arki.fragment.WalkingTrendFragment;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.manager.DBManager;
import com.quadevex.arki.model.BodyItem;
import com.quadevex.arki.model.DataBaseMigration;
import com.quadevex.arki.model.HourlyStepData;
import com.quadevex.arki.model.SleepData;
import com.quadevex.arki.service.AutoSyncService;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import band.StandInBand;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard syncing the registered band (the stand-in) with the replacement server and showing what the band
 * measured; its tiles, its error dialog, and the background auto sync.
 */
@RunWith(RobolectricTestRunner.class)
public class DashBoardSyncTest {

    /**
     * Band address written to preferences in setUp; the GATT error test also looks up the same
     * device through the Bluetooth adapter.
     */
    private static final String ADDRESS = "C4:BE:84:00:00:01";
    private Application mApp;
    private StandInBand mBand;
    private ParseUser mUser;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // as in a new process, no band link is left over from an earlier test
        BluetoothLeModuleHandler.getInstance().close();
        // Host.bandNear places a band at this address; tests change its public fields (steps,
        // counts, minutes, inReach) before a sync to script what it reports.
        mBand = Host.bandNear(ADDRESS);
        mUser = Host.newUser();
        // as the member-info wizard and the registration of this band leave the user
        mUser.put("name", "Kim");
        mUser.put("height", 170);
        mUser.put("weight", 70.0);
        mUser.put("gender", 1);
        // Birth year 1990 feeds the age term of the calorie check in the first test.
        mUser.put("birth", CalendarManager.changeMill(1990, Calendar.MAY, 6));
        // The user's stored versions are copied from the band so they match what the band reports.
        mUser.put("bluetooth_version", mBand.bleVersion);
        mUser.put("firmware_version", mBand.mcuVersion);
        mUser.save();
        SleepDataSharedpreference.getInstance().setAutoChecked(true);
        SleepDataSharedpreference.getInstance().setOverlayCheck(true);
        // Registers this band's address in the app preferences under the key the dashboard reads.
        DATAUTIL.setStringPreference(mApp, "ZIKTOADDRESS", ADDRESS);
    }

    /** The last sync was that many minutes ago. */
    private long lastSync(int minutesAgo) {
        // Example: minutesAgo 60 gives now minus 3,600,000 ms; the long literal keeps the product
        // in long arithmetic.
        long time = System.currentTimeMillis() - minutesAgo * 60000L;
        DATAUTIL.setLongPreference(mApp, "ZIKTOSYNC", time);
        // Returned so tests can later assert that the stored sync time moved past it.
        return time;
    }

    /** The band recorded 'count' minutes of today from 'from' (HH:mm) on, with these steps and state each. */
    private void recorded(String from, int count, int steps, String state) {
        LocalDateTime start = LocalDateTime.of(LocalDate.now(), LocalTime.parse(from));
        for (int m = 0; m < count; m++) {
            // Each entry reads "yyyy-MM-ddTHH:mm steps state"; from 08:00 with count 10 the
            // entries run 08:00 to 08:09. The tests treat an empty list as every minute having
            // been taken by a sync.
            mBand.minutes.add(String.format("%tFT%<tR %d %s", start.plusMinutes(m), steps, state));
        }
    }

    /** The main screen as the logged-in app starts it; the dashboard is its default screen. */
    private static MainActivity start() throws Exception {
        // setup() runs create through resume, and Host.pass lets start-up work settle before the
        // dashboard is expected in the container.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.pass(300);
        assertTrue(screen(main) instanceof DashBoardFragment);
        return main;
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static boolean synced(MainActivity main) {
        // Compares the status text with the synced string, so it reflects exactly what the user
        // sees.
        return main.getString(R.string.synced_l).equals(text(main, R.id.synced_text));
    }

    /** The value a tile of a dashboard grid shows. */
    private static String tile(MainActivity main, int grid, int position) {
        GridView view = (GridView) main.findViewById(grid);
        // Builds a fresh view from the adapter for the position instead of reading a laid-out
        // child, so it works whether or not the grid has measured its rows.
        return ((TextView) view.getAdapter().getView(position, null, view).findViewById(R.id.item_data)).getText().toString();
    }

    /** The lit stars of the body-balance tile. */
    private static int stars(MainActivity main) {
        GridView view = (GridView) main.findViewById(R.id.dynamic_grid_walking);
        // Position 5 of the walking grid is the body-balance tile.
        View tile = view.getAdapter().getView(5, null, view);
        int lit = 0;
        for (int id : new int[]{R.id.score_starts1, R.id.score_starts2, R.id.score_starts3}) {
            ImageView star = (ImageView) tile.findViewById(id);
            // A star counts as lit only when its drawable was created from the on icon resource.
            lit += shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.dashboard_star_ico_on ? 1 : 0;
        }
        return lit;
    }

    /** The user taps a tile of a dashboard grid. */
    private static void tap(MainActivity main, int grid, int position) throws Exception {
        GridView view = (GridView) main.findViewById(grid);
        // Clicks with an adapter-built view and the adapter's id, as the grid's listener would
        // receive them; the pass afterwards lets any resulting screen change or activity start
        // happen.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, view.getAdapter().getItemId(position));
        Host.pass(500);
    }

    /** The error dialog the dashboard started, if any. */
    private static ShadowActivity.IntentForResult errorDialog(MainActivity main) {
        // Pops started-for-result intents until it reaches the dialog's; intents for other
        // activities are consumed and dropped, and null means the queue ran out.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (DashboardDialogActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** The dialog shown as Android would show it; tapping the button finishes it and hands its result back. */
    private static DashboardDialogActivity answer(MainActivity main, ShadowActivity.IntentForResult dialog, int button) {
        // The dialog is built from the intent the dashboard sent, so it sees the same extras, such
        // as the error code.
        DashboardDialogActivity shown = Robolectric.buildActivity(DashboardDialogActivity.class, dialog.intent).setup().get();
        shown.findViewById(button).performClick();
        assertTrue(shown.isFinishing());
        // Hands the dialog's result code and data back to the dashboard as Android would, which
        // drives its retry or cancel handling.
        shadowOf(main).receiveResult(dialog.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        return shown;
    }

    private static String syncLog() throws Exception {
        // Reads today's sync log file as UTF-8; the tests search it for an error code or for
        // success.
        return new String(Files.readAllBytes(DATAUTIL.getSyncLogDataFile(CalendarManager.getToday()).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void syncOnOpenShowsTheBandsValuesAndStoresTheServersSleepAndTrend() throws Exception {
        // a body balance measured earlier: 85, 78 and 70 points
        Realm realm = DATAUTIL.migrateRealmDB(mApp, 6, new DataBaseMigration());
        // Opens Realm with schema version 6 and the app's migration before writing the balance
        // row.
        realm.beginTransaction();
        BodyItem body = realm.createObject(BodyItem.class);
        body.setUserId(mUser.getObjectId());
        body.setMeasuredAt(new Date());
        body.setPoint1(85);
        body.setPoint2(78);
        body.setPoint3(70);
        realm.commitTransaction();

        mBand.steps = 8000;
        mBand.battery = 64;
        mBand.drag = 3;
        mBand.hunch = 5;
        mBand.slow = 2;
        mBand.phone = 1;
        mBand.scores[0] = 87;
        // last night 02:00 to 03:29 asleep, this morning ten minutes of walking
        recorded("02:00", 20, 0, "light");
        recorded("02:20", 70, 0, "sleep");
        // Ten walking minutes of 110 steps give the 1100 steps later expected in the 08:00 hour.
        recorded("08:00", 10, 110, "walk");
        long before = lastSync(60);

        // watched from the first frame, as the search may end within the start's first steps
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        // Records each distinct status|percentage pair as polling sees it, so the order of states
        // can be checked afterwards; the wait ends when the status reads synced and every recorded
        // minute has been taken.
        assertTrue(Host.waitFor(() -> {
            String now = text(main, R.id.synced_text) + "|" + text(main, R.id.text_percentage);
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(now)) {
                shown.add(now);
            }
            return synced(main) && mBand.minutes.isEmpty();
        }, 120));
        // searching, then syncing with the percentage rising, then synced
        assertEquals(main.getString(R.string.serching_battery) + "|", shown.get(0));
        int percent = -1;
        // Skips the first (searching) and last (synced) entries and checks only syncing states,
        // each percentage at least the one before.
        for (String state : shown.subList(1, shown.size() - 1)) {
            if (state.startsWith(main.getString(R.string.syncing))) {
                int now = Integer.parseInt(state.split("\\|")[1]);
                assertTrue(shown.toString(), now >= percent);
                percent = now;
            }
        }
        assertTrue(shown.toString(), percent > 0);
        assertEquals(main.getString(R.string.synced_l) + "|", shown.get(shown.size() - 1));

        long synced = DATAUTIL.getLongPreference(mApp, "ZIKTOSYNC");
        assertTrue(synced > before);
        // The shown date is the stored sync time formatted to the minute.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(synced)), text(main, R.id.synced_date));
        assertEquals("64%", text(main, R.id.battery_left_text));

        // distance: 8000 steps of 0.415 x 170 cm; calories: 0.05 a step and the basal rate of a 70 kg, 170 cm man
        assertEquals("5.64", tile(main, R.id.dynamic_grid, 0));
        // Sleep tile: 20 light plus 70 sleep minutes make 90 minutes, shown as hours and minutes
        // "01 30".
        assertEquals("01 30", tile(main, R.id.dynamic_grid, 1));
        int age = CalendarManager.getNowYear() - 1990;
        double bmr = 66.47 + 13.75 * 70 + 5 * 170 - 6.76 * age;
        String kcal = tile(main, R.id.dynamic_grid, 2);
        int minute = CalendarManager.getNowMin();
        // Calories are 400 for the steps plus the basal rate prorated over the day's minutes so
        // far; at age 34, bmr is 1649.13, and at minute 720 the tile reads 400 + 824 = 1224. The
        // previous minute is also accepted because the clock may tick between rendering and this
        // check.
        assertTrue(kcal, kcal.equals("" + (int) (400 + minute * bmr / 1440)) || kcal.equals("" + (int) (400 + (minute - 1) * bmr / 1440)));
        assertEquals("8000", tile(main, R.id.dynamic_grid, 3));
        // hunch, phone, slow and drag counts, the walking score and the body-balance stars
        assertEquals("5", tile(main, R.id.dynamic_grid_walking, 0));
        assertEquals("1", tile(main, R.id.dynamic_grid_walking, 1));
        assertEquals("2", tile(main, R.id.dynamic_grid_walking, 2));
        assertEquals("3", tile(main, R.id.dynamic_grid_walking, 3));
        assertEquals("87", tile(main, R.id.dynamic_grid_walking, 4));
        // The balance row stored at the start is expected to light two of the three stars.
        assertEquals(2, stars(main));

        // the sleep and hourly rows the replacement server computed from the uploaded minutes
        DBManager db = DBManager.getInstance(mApp);
        ArrayList<SleepData> sleep = db.getSleepData(CalendarManager.getNowDay());
        assertNotNull(sleep);
        // The last row is taken as the night just recorded.
        SleepData night = sleep.get(sleep.size() - 1);
        assertEquals(90, night.getTotalTime());
        assertEquals(70, night.getDeepStart());
        // Sleep began at 02:00, which is minute 120 of the day; the total of 90 is the 20 light
        // and 70 sleep minutes.
        assertEquals(120, night.getSleepStartIndex());
        // Hourly rows may appear after the status reads synced, so they get their own wait.
        assertTrue(Host.waitFor(() -> db.getAllHourlyStepCount() != null, 30));
        int steps = 0;
        for (HourlyStepData hour : db.getAllHourlyStepCount()) {
            steps += hour.getStepDataCount();
            // Hour rows are keyed by their start in millis: today's midnight plus 8 hours is the
            // 08:00 hour.
            if (hour.getStepDataTime() == CalendarManager.getNowDay() + 8 * 3600000L) {
                assertEquals(1100, hour.getStepDataCount());
                assertEquals(10, hour.getStepDataWalking());
            }
        }
        // Summing all hours checks that no steps were counted outside the 08:00 hour.
        assertEquals(1100, steps);
    }

    @Test
    public void tilesOpenTheirScreensButNotWhileTheSyncBoxSyncs() throws Exception {
        // synced ten minutes ago, so opening the dashboard does not sync
        lastSync(10);
        // The stored walk count and battery are what the dashboard shows when opening it does not
        // sync.
        DATAUTIL.setPreference(mApp, "ZIKTOWALK", 4321);
        SleepDataSharedpreference.getInstance().setMainDashBattery(55);
        MainActivity main = start();
        Host.pass(3000);
        // The band's clock stays unset, which the test takes as no sync having run.
        assertNull(mBand.clock);
        assertEquals("4321", tile(main, R.id.dynamic_grid, 3));
        assertEquals("55%", text(main, R.id.battery_left_text));

        // Each row holds a grid, a tile position and the fragment expected after tapping it; back
        // must return to the dashboard before the next tap.
        Object[][] routes = {
                {R.id.dynamic_grid, 0, WalkingTrendFragment.class}, {R.id.dynamic_grid, 1, SleepCheckFragment.class},
                {R.id.dynamic_grid, 2, WalkingTrendFragment.class}, {R.id.dynamic_grid, 3, WalkingTrendFragment.class},
                {R.id.dynamic_grid_walking, 4, SoundWalkingFragment.class}, {R.id.dynamic_grid_walking, 5, BodyBalanceFragment.class},
        };
        for (Object[] route : routes) {
            tap(main, (Integer) route[0], (Integer) route[1]);
            assertEquals(route[2], screen(main).getClass());
            main.onBackPressed();
            Host.pass(500);
            assertTrue(screen(main) instanceof DashBoardFragment);
        }
        // Walking-grid positions 0 to 3 open these analysis activities in this order.
        Class<?>[] demos = {HunchWalkingAnalysisActivity.class, PhoneWalkingAnalysisActivity.class,
                SlowWalkingAnalysisActivity.class, GoodWalkingAnalysisActivity.class};
        for (int i = 0; i < demos.length; i++) {
            tap(main, R.id.dynamic_grid_walking, i);
            assertEquals(demos[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        mBand.steps = 6000;
        // a count above 127 is read unsigned
        mBand.hunch = 200;
        recorded("09:00", 30, 100, "walk");
        // Starts a manual sync; while it runs, the trend and sleep tiles only show a toast and the
        // screen stays on the dashboard.
        main.findViewById(R.id.dashboard_sync_box_layout).performClick();
        tap(main, R.id.dynamic_grid, 3);
        assertEquals(main.getString(R.string.trendpage_clickable_false), ShadowToast.getTextOfLatestToast());
        tap(main, R.id.dynamic_grid, 1);
        assertEquals(main.getString(R.string.sleelpage_clickable_false), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(main) instanceof DashBoardFragment);
        // A second tap during the sync shows a wait toast instead of starting another sync.
        main.findViewById(R.id.dashboard_sync_box_layout).performClick();
        assertEquals("오토 싱크 중입니다 잠시만 기다려주세요 :)", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.waitFor(() -> BluetoothLeModuleHandler.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED, 60));
        // While connected, tapping the first walking tile starts no activity.
        tap(main, R.id.dynamic_grid_walking, 0);
        assertNull(shadowOf(main).getNextStartedActivity());

        assertTrue(Host.waitFor(() -> synced(main) && mBand.minutes.isEmpty(), 120));
        assertEquals("6000", tile(main, R.id.dynamic_grid, 3));
        // Had the count been read signed, 200 would show as -56.
        assertEquals("200", tile(main, R.id.dynamic_grid_walking, 0));
        // Once the sync is done, the trend tile opens its screen again.
        tap(main, R.id.dynamic_grid, 3);
        assertTrue(screen(main) instanceof WalkingTrendFragment);
    }

    @Test
    public void gattErrorShowsTheDialogWithItsCodeAndRetrySyncsAgain() throws Exception {
        lastSync(60);
        mBand.steps = 3000;
        recorded("10:00", 20, 150, "walk");
        MainActivity main = start();
        assertTrue(Host.waitFor(() -> BluetoothLeModuleHandler.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED, 60));
        // the phone's Bluetooth stack drops the link with an internal error
        shadowOf(StandInBand.adapter().getRemoteDevice(ADDRESS)).simulateGattConnectionChange(129, BluetoothProfile.STATE_DISCONNECTED);
        ShadowActivity.IntentForResult dialog = errorDialog(main);
        assertNotNull(dialog);
        // The expected code 9129 pairs with the status 129 simulated above; the same code is
        // searched for in the sync log below.
        assertEquals(9129, dialog.intent.getIntExtra("error_code", 0));
        // the interrupted sync reconnects and ends
        assertTrue(Host.waitFor(() -> synced(main) && mBand.minutes.isEmpty(), 120));
        assertTrue(syncLog().contains("error code : 9129"));

        mBand.steps = 3500;
        recorded("11:00", 5, 100, "walk");
        // Retry, tapped after the interrupted sync has ended, starts another sync that picks up
        // the new 3500 steps and five minutes.
        DashboardDialogActivity shown = answer(main, dialog, R.id.retrybtn);
        // The dialog's retry hint text is visible at this point.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.text_133_retry_contex).getVisibility());
        assertTrue(Host.waitFor(() -> synced(main) && mBand.minutes.isEmpty(), 120));
        assertEquals("3500", tile(main, R.id.dynamic_grid, 3));
    }

    @Test
    public void bandOutOfReachShowsTheTimeoutDialogAndCancelStopsAutoSyncUntilTheSyncBoxIsTapped() throws Exception {
        lastSync(60);
        // the battery the last sync showed
        SleepDataSharedpreference.getInstance().setMainDashBattery(64);
        // The band no longer answers the search, so the sync can only end in the timeout dialog.
        mBand.inReach = false;
        MainActivity main = start();
        assertEquals(main.getString(R.string.serching_battery), text(main, R.id.synced_text));
        ShadowActivity.IntentForResult[] dialog = new ShadowActivity.IntentForResult[1];
        // The search can run long, hence the 240 limit; the one-slot array lets the lambda hand
        // out the dialog it found.
        assertTrue(Host.waitFor(() -> (dialog[0] = errorDialog(main)) != null, 240));
        // The out-of-reach case carries code 9000 in both the dialog and the log.
        assertEquals(9000, dialog[0].intent.getIntExtra("error_code", 0));
        assertTrue(syncLog().contains("error code : 9000"));

        DashboardDialogActivity shown = answer(main, dialog[0], R.id.cancelbtn);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.text_133_retry_contex).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.retrybtn).getVisibility());
        // Cancel turns auto sync off; the status then reads not synced and the battery keeps the
        // last shown 64%.
        assertFalse(SyncPropertyManager.getInstance().isAllowAutoSync());
        assertEquals(main.getString(R.string.synced_l_not), text(main, R.id.synced_text));
        assertEquals("64%", text(main, R.id.battery_left_text));
        mBand.inReach = true;
        // With auto sync off, the band coming back in reach starts nothing, so its clock stays
        // unset.
        Host.pass(3000);
        assertNull(mBand.clock);

        mBand.steps = 2500;
        recorded("12:00", 5, 100, "walk");
        // A tap on the sync box still syncs while auto sync is off.
        main.findViewById(R.id.dashboard_sync_box_layout).performClick();
        assertTrue(Host.waitFor(() -> synced(main) && mBand.minutes.isEmpty(), 120));
        assertEquals("2500", tile(main, R.id.dynamic_grid, 3));
    }

    @Test
    public void autoSyncSchedulesTheServiceWhichSyncsInTheBackgroundAndRecordsIt() throws Exception {
        SleepDataSharedpreference.getInstance().setAutoSync(true);
        long before = lastSync(300);
        mBand.steps = 1200;
        recorded("07:00", 10, 120, "walk");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // The boot broadcast is what schedules the auto-sync alarm here.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(Host.waitFor(() -> alarms.peekNextScheduledAlarm() != null, 10));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats every four hours; its first trigger falls on a whole minute within the
        // next two minutes.
        assertEquals(AlarmManager.INTERVAL_HOUR * 4, alarm.interval);
        assertEquals(0, alarm.triggerAtTime % 60000);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() && alarm.triggerAtTime <= System.currentTimeMillis() + 120000);

        // the alarm goes off
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // Starts the service with the intent the alarm's PendingIntent holds, as if the alarm
        // fired; the test then waits until the service stops itself.
        AutoSyncService service = Robolectric.buildService(AutoSyncService.class, intent).create().startCommand(0, 1).get();
        assertTrue(Host.waitFor(() -> shadowOf(service).isStoppedBySelf(), 120));
        assertTrue(mBand.minutes.isEmpty());
        // The sync's effects: the stored sync time moves forward, the walk count equals the band's
        // 1200 steps, and the log records success.
        assertTrue(DATAUTIL.getLongPreference(mApp, "ZIKTOSYNC") > before);
        assertEquals(1200, DATAUTIL.getPreference(mApp, "ZIKTOWALK"));
        assertTrue(syncLog().contains("success"));
    }
}
