/*
 * Robolectric tests of MainActivity as a logged-in user. They drive it through its drawer, the
 * settings screen, its web pages, lifecycle steps and broadcasts, and check the shown fragment,
 * the title, the selected drawer row and the started intents. setUp makes a fresh named Parse user
 * with a remembered login. start builds the activity and stops after create when onCreate has
 * already finished it; startOnDashboard first marks the first-start notice as seen. Several tests
 * also call the replacement server over HTTP: serverUserId asks it for the id it keeps,
 * minutesOnTheServer uploads minute data as a multipart form, and tapCloseLink fetches a loaded
 * page to find its close link.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.devicesetting.DeviceActivity;
import com.quadevex.arki.fragment.BodyBalanceFragment;
import com.quadevex.arki.fragment.GreenCrossWebViewFragment;
import com.quadevex.arki.fragment.NoticeWebViewFragment;
import com.quadevex.arki.fragment.QuadevexWalkingEventFragment;
import com.quadevex.arki.fragment.SettingFragment;
import com.quadevex.arki.fragment.SleepCheckFragment;
import com.quadevex.arki.fragment.SoundWalkingFragment;
import com.quadevex.arki.fragment.UserInfoWebViewFragment;
import com.quadevex.arki.fragment.WalkingTrendFragment;
import com.quadevex.arki.fragment.newdashboard.DashBoardFragment;
import com.quadevex.arki.gcm.RegistrationIntentService;
import com.quadevex.arki.manager.DBManager;
import com.quadevex.arki.model.HourlyStepData;
import com.quadevex.arki.service.AutoSyncService;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import playservices.PlayServicesStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the logged-in app starts it: the session gate, the first-start notice, the drawer and its
 * screens, the settings screen, the membership and about-me pages, and the push token.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The fresh Parse user of the current test; serverUserId passes its objectId to the server.
     */
    private ParseUser mUser;
    /**
     * Kept so a test can drive the lifecycle later, as the support test does with pause through
     * resume.
     */
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        Host.grantAll();
        mUser = Host.newUser();
        mUser.put("name", "Kim"); // as the member-info wizard leaves it
        mUser.save();
        SleepDataSharedpreference.getInstance().setAutoChecked(true);
    }

    /** MainActivity as the login or the logged-in splash starts it; Android shows it unless it finished in onCreate. */
    private MainActivity start() throws Exception {
        // Only create runs first. An activity that finished in onCreate is destroyed rather than
        // started, the way Android would not show it.
        mMain = Robolectric.buildActivity(MainActivity.class).create();
        if (mMain.get().isFinishing()) {
            mMain.destroy();
        } else {
            mMain.start().postCreate(null).resume().visible();
        }
        // Lets 1000 ms pass so the screen's start-up work has run before the tests inspect it.
        Host.pass(1000);
        return mMain.get();
    }

    /** A later start: the first-start notice has been shown. */
    private MainActivity startOnDashboard() throws Exception {
        // The overlay-check flag records that the notice was shown. The first-start test shows
        // that a start with it false sets it true.
        SleepDataSharedpreference.getInstance().setOverlayCheck(true);
        return start();
    }

    /** The user taps a row of the drawer. */
    private static void tapRow(MainActivity main, int row) throws Exception {
        ListView list = (ListView) main.mNavigationDrawerFragment.getView();
        // Clicks with the row's own view, position and id, as a tap on the list would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Host.pass(1000);
    }

    /** The rows of the drawer drawn in the colour of the selected one. */
    private static String selectedRows(MainActivity main) {
        ListView list = (ListView) main.mNavigationDrawerFragment.getView();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.drawer_item_label);
            // The selected row's label is drawn in #4583d0. Matching indexes are appended as
            // digits, so the result is "3" when only row 3 is selected and "" when none is.
            if (label.getCurrentTextColor() == Color.parseColor("#4583d0")) {
                rows.append(i);
            }
        }
        return rows.toString();
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.main_title)).getText().toString();
    }

    private static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void assertDashboard(MainActivity main) {
        assertTrue(screen(main) instanceof DashBoardFragment);
        assertEquals(main.getString(R.string.dashboard), title(main));
        assertEquals("0", selectedRows(main));
    }

    /** The id the replacement server keeps for the current Parse user. */
    private String serverUserId() throws Exception {
        // The server's createUser endpoint takes the Parse objectId and answers JSON whose userId
        // field is the id this method returns.
        String url = RuntimeEnvironment.getApplication().getString(R.string.es_login_server_url)
                + "createUser?parseId=" + mUser.getObjectId();
        return new JSONObject(read(new URL(url).openStream())).getString("userId");
    }

    private static String read(InputStream stream) {
        // With the "\A" delimiter the Scanner returns the whole stream as one token. An empty
        // stream makes next() throw NoSuchElementException.
        try (Scanner in = new Scanner(stream, "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    /** The page's own close link, as the page's user would tap it: the WebView's client is asked about it. */
    private static boolean tapCloseLink(WebView webView) throws Exception {
        String page = shadowOf(webView).getLastLoadedUrl();
        String html = read(new URL(page).openStream());
        // Finds the first href containing "inapp" followed by "close". The assertion prints the
        // whole page when no such link exists.
        Matcher link = Pattern.compile("href=\"([^\"]*inapp[^\"]*close[^\"]*)\"").matcher(html);
        assertTrue(html, link.find());
        // The href is resolved against the page URL and offered to the WebView's client. The
        // result is true when the client handles the link itself rather than letting the WebView
        // load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new URL(new URL(page), link.group(1)).toString());
    }

    /** The user's band synced from another phone: its minutes are on the replacement server. */
    private void minutesOnTheServer(String minutes) throws Exception {
        // The multipart boundary. Every part starts with "--" plus it, and the body ends with it
        // followed by "--".
        String b = "arkitest";
        StringBuilder body = new StringBuilder();
        // The plain form fields: the server user id, the device time zone id, and today's date as
        // yyyy-MM-dd from %tF.
        String[][] fields = {{"userId", serverUserId()}, {"timeZone", TimeZone.getDefault().getID()},
                {"today", String.format("%tF", new Date())}};
        for (String[] field : fields) {
            body.append("--" + b + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n");
        }
        // The minute text is sent as a file part named binFile, followed by the closing boundary.
        body.append("--" + b + "\r\nContent-Disposition: form-data; name=\"binFile\"; filename=\"m.bin\"\r\n\r\n"
                + minutes + "\r\n--" + b + "--\r\n");
        HttpURLConnection http = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication()
                .getString(R.string.es_server_url) + "uploadFile").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        // The whole body is ASCII text, so US-ASCII encodes it byte for byte.
        http.getOutputStream().write(body.toString().getBytes("US-ASCII"));
        // The upload counts only when the server answers JSON with result "success".
        assertEquals("success", new JSONObject(read(http.getInputStream())).getString("result"));
    }

    @Test
    public void withoutParseUserTheLoginIsForgottenAndTheSplashStartsOnce() throws Exception {
        // With no Parse user, onCreate finishes the activity, so start destroys it instead of
        // showing it.
        ParseUser.logOut();
        SleepDataSharedpreference.getInstance().setOverlayCheck(true);
        MainActivity main = start();
        assertTrue(main.isFinishing());
        assertFalse(SleepDataSharedpreference.getInstance().getAutoChecked());
        Intent splash = null;
        // Drains every started intent. Intents without a component are skipped, and a second
        // explicit one fails the "started twice" check.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) {
                assertNull("started twice", splash);
                splash = started;
            }
        }
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        // the splash, with the login forgotten, opens the login screen
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // With the remembered-login flag cleared, the splash takes the logged-out path to
        // NewUberStyleSplashActivity.
        Host.pass(300);
        assertEquals(NewUberStyleSplashActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithoutStepHistoryFetchesTheUsersTrendFromTheServer() throws Exception {
        // The hour is yesterday at 10:00:00.000, the time the app should key the fetched hourly
        // row by.
        Calendar hour = Calendar.getInstance();
        hour.add(Calendar.DAY_OF_MONTH, -1);
        hour.set(Calendar.HOUR_OF_DAY, 10);
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        StringBuilder minutes = new StringBuilder();
        for (int m = 0; m < 5; m++) {
            // Five lines, yyyy-MM-ddTHH:mm followed by 120 walk, for 10:00 to 10:04. That is 5 ×
            // 120 = 600 steps, all inside the 10 o'clock hour.
            minutes.append(String.format("%tFT%<tR 120 walk\n", new Date(hour.getTimeInMillis() + m * 60000L)));
        }
        minutesOnTheServer(minutes.toString());
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        // An empty step table returns null, so the app's start has no local step history.
        assertNull(db.getAllHourlyStepCount());

        startOnDashboard();
        // The server fetch runs in the background, so the test waits until rows appear.
        assertTrue(Host.waitFor(() -> db.getAllHourlyStepCount() != null, 20));
        int steps = 0;
        for (HourlyStepData row : db.getAllHourlyStepCount()) {
            steps += row.getStepDataCount();
            if (row.getStepDataTime() == hour.getTimeInMillis()) {
                assertEquals(600, row.getStepDataCount());
            }
        }
        // The total is 600 as well, so no other hour got any of the uploaded steps.
        assertEquals(600, steps);
    }

    @Test
    public void firstStartShowsTheNoticeOnceLaterStartsTheDashboard() throws Exception {
        MainActivity first = start();
        assertTrue(screen(first) instanceof NoticeWebViewFragment);
        assertEquals(first.getString(R.string.new_feature), title(first));
        // On the first start the notice's own drawer row is the selected one, not the dashboard's.
        assertEquals(String.valueOf(MainActivity.NEWFEATURE_FRAGMENT), selectedRows(first));
        assertTrue(SleepDataSharedpreference.getInstance().getOverlayCheck());

        // The first start set the overlay-check flag, so this second start opens the dashboard.
        MainActivity later = start();
        assertDashboard(later);
    }

    @Test
    public void everyDrawerEntryOpensItsScreenAndBackGoesToTheDashboardThenLeaves() throws Exception {
        MainActivity main = startOnDashboard();
        assertDashboard(main);
        ListView list = (ListView) main.mNavigationDrawerFragment.getView();
        // The row count is EVENT_FRAGMENT + 1, so EVENT_FRAGMENT is the last row index.
        assertEquals(MainActivity.EVENT_FRAGMENT + 1, list.getAdapter().getCount());

        // Each entry holds the drawer row, the fragment class it must show, the title string (0
        // means an empty title) and the one header button it must show (0 means none).
        Object[][] entries = {
                {MainActivity.MYPAGE_FRAGMENT, UserInfoWebViewFragment.class, R.string.about_me, R.id.body_balance_remeasure_btn},
                {MainActivity.SETTINGS_FRAGMENT, SettingFragment.class, R.string.settings, 0},
                {MainActivity.NEWFEATURE_FRAGMENT, NoticeWebViewFragment.class, R.string.new_feature, 0},
                {MainActivity.WALKINGSCORE_FRAGMENT, SoundWalkingFragment.class, R.string.sound_walking, 0},
                {MainActivity.BODYBALANCE_FRAGMENT, BodyBalanceFragment.class, R.string.body_balance, R.id.body_balance_remeasure_btn},
                {MainActivity.NEWTREND_FRAGMENT, WalkingTrendFragment.class, R.string.new_trendpage_title, R.id.new_trendpage_info_btn},
                {MainActivity.SLEEP_FRAGMENT, SleepCheckFragment.class, 0, 0},
                {MainActivity.EVENT_FRAGMENT, QuadevexWalkingEventFragment.class, R.string.quadevex_walking_event_calendar, R.id.new_event_info_btn},
        };
        int[] buttons = {R.id.body_balance_remeasure_btn, R.id.new_trendpage_info_btn, R.id.new_event_info_btn, R.id.new_trendpage_rank_btn};
        for (Object[] entry : entries) {
            int row = (Integer) entry[0];
            tapRow(main, row);
            String what = "row " + row;
            assertSame(what, entry[1], screen(main).getClass());
            // The sleep entry has 0 as its title, so its title text must be empty.
            assertEquals(what, (Integer) entry[2] == 0 ? "" : main.getString((Integer) entry[2]), title(main));
            for (int button : buttons) {
                // Each of the four header buttons must be shown only on the entry that names it.
                // No entry names the rank button, so it must stay hidden on every screen.
                assertEquals(what, button == (Integer) entry[3], shown(main, button));
            }
            assertEquals(what, String.valueOf(row), selectedRows(main));
            // Back from any drawer screen must return to the dashboard with row 0 selected again.
            main.onBackPressed();
            Host.pass(500);
            assertDashboard(main);
        }

        // support opens the vendor's page in the browser; back in the app, the dashboard
        tapRow(main, MainActivity.SUPPORT_FRAGMENT);
        // Support starts an ACTION_VIEW intent whose URL ends in /support/ instead of replacing
        // the fragment.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/support/"));
        // Plays the lifecycle of leaving for the browser and coming back, after which the
        // dashboard must still be shown.
        mMain.pause().stop().restart().start().resume();
        Host.pass(1000);
        assertDashboard(main);

        // Back on the dashboard itself finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bodyBalanceAfterAGaitMeasuredFromDeviceSettingsSelectsItsOwnRow() throws Exception {
        MainActivity main = startOnDashboard();
        tapRow(main, MainActivity.SETTINGS_FRAGMENT);
        // Device settings is started for a result. The next step replays the result for that same
        // intent with result code 9 and no data.
        main.findViewById(R.id.setting_device_text).performClick();
        // device settings passes on the gait measurement's result
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 9, null);
        Host.pass(500);
        assertTrue(screen(main) instanceof BodyBalanceFragment);
        assertEquals(main.getString(R.string.body_balance), title(main));
        // The body balance row is selected even though the screen was reached from settings, not
        // from the drawer.
        assertEquals(String.valueOf(MainActivity.BODYBALANCE_FRAGMENT), selectedRows(main));
        main.onBackPressed();
        Host.pass(500);
        assertDashboard(main);
    }

    @Test
    public void settingsReachDeviceSettingsAutoSyncAndTheTerms() throws Exception {
        MainActivity main = startOnDashboard();
        tapRow(main, MainActivity.SETTINGS_FRAGMENT);

        main.findViewById(R.id.setting_device_text).performClick();
        ShadowActivity.IntentForResult device = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceActivity.class.getName(), device.intent.getComponent().getClassName());
        // The extra tells DeviceActivity it was opened from settings, and request code 9 is the
        // one its result comes back under.
        assertTrue(device.intent.getBooleanExtra("SettingFragment", false));
        assertEquals(9, device.requestCode);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        View autoSync = main.findViewById(R.id.setting_auto_sync_switch);
        autoSync.performClick();
        assertTrue(SleepDataSharedpreference.getInstance().getAutoSync());
        // The alarm is scheduled asynchronously after the switch turns on, so the test waits for
        // it.
        assertTrue(Host.waitFor(() -> alarms.peekNextScheduledAlarm() != null, 10));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats every four hours and its PendingIntent targets AutoSyncService.
        assertEquals(AlarmManager.INTERVAL_HOUR * 4, alarm.interval);
        assertEquals(AutoSyncService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        autoSync.performClick();
        assertFalse(SleepDataSharedpreference.getInstance().getAutoSync());
        // The second click turns auto sync off and leaves no alarm scheduled.
        assertNull(alarms.peekNextScheduledAlarm());

        main.findViewById(R.id.setting_terms_text).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs with the ko resource qualifier, so strings and URLs come from the Korean resources.
     */
    @Test
    @Config(qualifiers = "ko")
    public void membershipAndAboutMePagesLoadForTheServerUserAndCloseToTheDashboard() throws Exception {
        MainActivity main = startOnDashboard();
        String userId = serverUserId();
        // Waits until the app has stored the server's id for this user in DATAUTIL.userObjectId,
        // which the page URLs carry.
        assertTrue(Host.waitFor(() -> userId.equals(DATAUTIL.userObjectId), 20));

        tapRow(main, MainActivity.BALANCE_MEMBERSHIP_FRAGMENT);
        assertTrue(screen(main) instanceof GreenCrossWebViewFragment);
        assertEquals(main.getString(R.string.the_balance_membership), title(main));
        WebView membership = screen(main).getView().findViewById(R.id.frag_green_cross_webview);
        // The membership page URL is balance_membership_url plus "?userId=" and the server id.
        assertEquals(main.getString(R.string.balance_membership_url) + "?userId=" + userId,
                shadowOf(membership).getLastLoadedUrl());
        assertTrue(tapCloseLink(membership));
        Host.pass(1000);
        assertDashboard(main);
        Activity page = Robolectric.buildActivity(GreenCrossActivity.class, new Intent().putExtra("UrlPath", "www.example.com/membership")).setup().get();
        assertEquals("https://www.example.com/membership", shadowOf((WebView) page.findViewById(R.id.green_cross_webview)).getLastLoadedUrl());

        tapRow(main, MainActivity.MYPAGE_FRAGMENT);
        assertTrue(screen(main) instanceof UserInfoWebViewFragment);
        WebView aboutMe = screen(main).getView().findViewById(R.id.frag_userinfo_webview);
        // The about-me page URL is set only after an asynchronous step, so the test waits for a
        // loaded URL.
        assertTrue(Host.waitFor(() -> shadowOf(aboutMe).getLastLoadedUrl() != null, 20));
        assertEquals(main.getString(R.string.user_info_url) + "update_info.html?userId=" + userId,
                shadowOf(aboutMe).getLastLoadedUrl());
        assertTrue(tapCloseLink(aboutMe));
        Host.pass(1000);
        assertDashboard(main);
    }

    @Test
    public void withoutPlayServicesTheirDialogShowsAndTheAppGoesOn() throws Exception {
        MainActivity main = startOnDashboard();
        // Without PlayServicesStandIn installed, the Play services check shows its dialog and the
        // registration service is not started.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Google Play services"));
        assertNull(shadowOf(main).getNextStartedService());
        // The positive button closes the dialog. The activity keeps running on the dashboard.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.pass(500);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertDashboard(main);
    }

    @Test
    public void withPlayServicesThePushTokenSavesTheParseInstallation() throws Exception {
        // With PlayServicesStandIn installed, there is no dialog and RegistrationIntentService is
        // started.
        PlayServicesStandIn.install();
        MainActivity main = startOnDashboard();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(main).peekNextStartedService().getComponent().getClassName());
        // The installation has no objectId until the service has run and saved it.
        assertNull(ParseInstallation.getCurrentInstallation().getObjectId());
        // Runs the queued services, then waits for the saved objectId. The admin GET then confirms
        // the server's row carries the same installationId.
        Host.runStartedServices();
        assertTrue(Host.waitFor(() -> ParseInstallation.getCurrentInstallation().getObjectId() != null, 20));
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        JSONObject saved = new JSONObject(Host.parseAdmin("GET", "installations/" + installation.getObjectId(), null));
        assertEquals(installation.getInstallationId(), saved.getString("installationId"));
    }

    @Test
    public void syncSavedWithoutFirmwareVersionsOnParseAsksForNoUpdate() throws Exception {
        MainActivity main = startOnDashboard();
        // the user has no firmware version and Parse no "latest" Firmware row
        main.sendBroadcast(new Intent("com.quadevex.arki.ACTION_DATA_SAVED"));
        // Allows 5000 ms for any firmware check the broadcast sets off. Every started intent is
        // then drained, and none may open OverTheAirActivity.
        Host.pass(5000);
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            // Intents without a component are compared as null, so they never match
            // OverTheAirActivity.
            assertFalse(OverTheAirActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
        assertDashboard(main);
    }

    @Test
    public void syncSavedWithAnMcuVersionButNoBluetoothVersionOnParseStaysOnTheDashboard() throws Exception {
        // The MCU version is set both on the user and in the local preference, while
        // bluetooth_version stays unset.
        mUser.put("firmware_version", "2.0.1");
        mUser.save();
        MainActivity main = startOnDashboard();
        DATAUTIL.setStringPreference(main, "firmware_version", "2.0.1");
        main.sendBroadcast(new Intent("com.quadevex.arki.ACTION_DATA_SAVED"));
        Host.pass(5000);
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(OverTheAirActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
        assertDashboard(main);
    }
}
