/*
 * Drives the band settings screens under Robolectric against a StandInBand found by Host.bandNear,
 * then reads what the band received from its alerts, config, walkUi and gait fields. Each test
 * opens screens from the started intents through next, lets main-thread work run with Host.pass,
 * and waits with Host.waitFor for the app's BLE work to reach the band. Preferences written
 * through DATAUTIL are checked next to the band's bytes, because the app keeps both. PhoneLog is a
 * small in-memory content provider that answers the call log and SMS inbox queries.
 */
package com.quadevex.arki.activity.devicesetting;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.CallLog;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.gait.NewGaitActivity;
import com.quadevex.arki.activity.lab.appalarm.ApplicationAlarmActivity;
import com.quadevex.arki.activity.lab.appalarm.NotificationHookingService;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.service.NeoCallService;
import com.quadevex.arki.util.DATAUTIL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import band.StandInBand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The band's settings, from the device settings screen, against the stand-in band: call and SMS
 * alerts, bad-walking alerts, the band's screen order, flick motion, the smart alarm, the gait
 * measurement and the lab's app-notification alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    private static final String ADDRESS = "C4:BE:84:00:00:01";
    private StandInBand mBand;
    private Context mApp;

    /**
     * Runs before each test: it places the band in reach and stores its address as the paired
     * band, so the screens and services connect to it.
     */
    @Before
    public void setUp() throws Exception {
        mBand = Host.bandNear(ADDRESS);
        mApp = RuntimeEnvironment.getApplication();
        DATAUTIL.setStringPreference(mApp, "ZIKTOADDRESS", ADDRESS);
    }

    /**
     * Reads unseen counts from the call log and inbox for a call alert, and checks that an SMS
     * with its alert switched off starts no service.
     */
    @Test
    public void callAlertReachesTheBandWithTheCountsAndSmsAlertSwitchedOffSendsNone() throws Exception {
        // Two new missed calls, one missed call already seen, one incoming call, one unread SMS
        // and one read SMS, so the counts sent should be 2 missed calls and 1 unread text.
        PhoneLog.setUp();
        PhoneLog.call(CallLog.Calls.MISSED_TYPE, 1);
        PhoneLog.call(CallLog.Calls.MISSED_TYPE, 1);
        PhoneLog.call(CallLog.Calls.MISSED_TYPE, 0);
        PhoneLog.call(CallLog.Calls.INCOMING_TYPE, 1);
        PhoneLog.sms(0);
        PhoneLog.sms(1);

        ActivityController<DeviceActivity> device = Robolectric.buildActivity(DeviceActivity.class).setup();
        device.get().findViewById(R.id.device_alarm_layout).performClick();
        Activity alarm = next(AlarmActivity.class);
        alarm.findViewById(R.id.alarm_sms_noti_layout).performClick();
        // The SMS switch defaults to on, so a single tap turns it off.
        assertFalse(DATAUTIL.getBooleanPreference(mApp, "SMSALERT", true));
        alarm.onBackPressed();
        assertTrue(alarm.isFinishing());
        // Pausing and resuming the device screen makes it reread the switches for its row.
        device.pause().resume();
        assertEquals("Calls ON, texts OFF", rowValue(device.get(), R.id.device_alarm_layout));

        mApp.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        Host.pass(200);
        // With SMS alerts off, the SMS broadcast starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        ring();
        // Robolectric only records the service start, so the test runs it itself; the service then
        // talks to the band.
        runNextService(NeoCallService.class);
        assertTrue(Host.waitFor(() -> mBand.alerts.size() == 1, 40));
        // Worked count: new missed calls = 2 (the third missed call has new=0 and the incoming one
        // is not missed), unread SMS = 1.
        assertEquals("call 2 1", mBand.alerts.get(0));
        // The call state is set back to idle so that no ringing state remains after the test.
        hangUp();
    }

    /**
     * An SMS reaches the band as an alert; after the call switch goes off, ringing starts nothing,
     * and once Bluetooth is off an SMS starts nothing either.
     */
    @Test
    public void smsAlertReachesTheBandAndNoneComesWhileTheCallSwitchOrBluetoothIsOff() throws Exception {
        mApp.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        Host.pass(200);
        runNextService(NeoCallService.class);
        assertTrue(Host.waitFor(() -> mBand.alerts.size() == 1, 40));
        // PhoneLog is not registered in this test, and the SMS alert arrives with both counts at
        // 0.
        assertEquals("sms 0 0", mBand.alerts.get(0));

        Activity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        alarm.findViewById(R.id.alarm_call_noti_layout).performClick();
        assertFalse(DATAUTIL.getBooleanPreference(mApp, "PHONEALERT", true));
        ring();
        // With the call switch off, ringing starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        hangUp();

        // Both the adapter state and its broadcast are changed, so that any check of either sees
        // Bluetooth off.
        shadowOf(StandInBand.adapter()).setEnabled(false);
        mApp.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        mApp.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        Host.pass(200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The band still holds only the first alert.
        assertEquals(1, mBand.alerts.size());
    }

    /**
     * The alert switches mirror the band's stored config; changing one writes the whole config
     * back, updates its preference and returns the four flags to the device screen.
     */
    @Test
    public void badWalkingAlertsShowTheBandsAndTheChangedOneIsWrittenBack() throws Exception {
        // Byte 12 is the one the test clears so that one switch starts off; every other switch is
        // expected on.
        mBand.config[12] = 0; // hunch off
        ActivityController<DeviceActivity> device = Robolectric.buildActivity(DeviceActivity.class).setup();
        device.get().findViewById(R.id.device_bad_walking_layout).performClick();
        Activity alerts = next(BadWalkingAlarmActivity.class);
        // The progress layer hides once the config has been read from the band, so the switches
        // are only checked after that.
        assertTrue(Host.waitFor(() -> !alerts.findViewById(R.id.progressbar_layout).isShown(), 40));
        assertFalse(checked(alerts, R.id.hunch_switch));
        assertTrue(checked(alerts, R.id.drag_switch) && checked(alerts, R.id.slow_switch) && checked(alerts, R.id.phone_switch));
        assertFalse(DATAUTIL.getBooleanPreference(mApp, "HUNCH_ALERT", true));

        alerts.findViewById(R.id.bad_walking_alarm_phone_layout).performClick();
        alerts.onBackPressed();
        assertTrue(Host.waitFor(alerts::isFinishing, 40));
        // After the write, byte 12 stays 0 and byte 14 is now 0; the other bytes are unchanged.
        assertEquals("[112, 15, 1, 1, 0, 0, 107, 100, 0, 0, 0, 1, 0, 1, 0, 3, 0, 0, 0, 0]", Arrays.toString(mBand.config));
        assertFalse(DATAUTIL.getBooleanPreference(mApp, "PHONE_ALERT", true));
        Intent result = shadowOf(alerts).getResultIntent();
        // The result holds one byte per switch; two of the four are on, which the row shows as "2
        // of 4 on".
        assertEquals("[1, 0, 1, 0]", Arrays.toString(result.getByteArrayExtra("Walking_Posture_Result")));
        returnResult(device.get(), alerts);
        assertEquals("2 of 4 on", rowValue(device.get(), R.id.device_bad_walking_layout));
    }

    /**
     * When the band cannot be read, a failure toast is shown and the screen closes without sending
     * the changed switch to the band.
     */
    @Test
    public void badWalkingAlertsOfABandOutOfReachShowTheFailureAndLeaveWithoutWriting() throws Exception {
        mBand.inReach = false;
        Activity alerts = Robolectric.buildActivity(BadWalkingAlarmActivity.class).setup().get();
        // The read only gives up after its retries, hence the longer wait.
        assertTrue(Host.waitFor(() -> "failed to check device configuration".equals(ShadowToast.getTextOfLatestToast()), 60));
        alerts.findViewById(R.id.bad_walking_alarm_phone_layout).performClick();
        alerts.onBackPressed();
        assertTrue(alerts.isFinishing());
        // The BLE job is waited out so the byte is checked after any write could have happened.
        waitForTheBandJobToEnd();
        // Byte 14 is still 1 although its switch was toggled before leaving.
        assertEquals(1, mBand.config[14]);
    }

    /**
     * The band's screen order is read into a list; a drag and a replacement from a dialog change
     * it, and leaving writes it back.
     */
    @Test
    public void bandScreenOrderIsReadReorderedAndWrittenBack() throws Exception {
        Activity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        device.findViewById(R.id.device_ui_config_layout).performClick();
        Activity order = next(DeviceUIConfigActivity.class);
        RecyclerView list = (RecyclerView) order.findViewById(R.id.deviceui_recyclerview);
        // Host.waitFor retries while slots returns null, until every row is laid out with its
        // label.
        assertTrue(Host.waitFor(() -> "Time Steps Distance Calories Walking score".equals(slots(list)), 40));

        // Dragging row 0 onto row 1 swaps the first two screens.
        drag(list, 0, 1);
        assertEquals("Steps Time Distance Calories Walking score", slots(list));
        row(list, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = (RecyclerView) dialog.findViewById(R.id.recyclerview_in_dialog);
        Host.pass(300);
        // The dialog offers only the screens not in the list, here Battery and Date.
        assertEquals("Battery Date", slots(choices));
        // Choosing Date (item 1) replaces the tapped first slot, so Steps leaves the list.
        row(choices, 1).performClick();
        Host.pass(300);
        assertEquals("Date Time Distance Calories Walking score", slots(list));

        order.onBackPressed();
        assertTrue(Host.waitFor(order::isFinishing, 40));
        // Leaving the screen writes the new order to the band's walkUi bytes.
        assertEquals("[112, 16, 7, 1, 3, 4, 5, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(mBand.walkUi));
    }

    /**
     * The flick help has three pages and returns to the setting; the toggle's state reaches the
     * device settings row through the activity result.
     */
    @Test
    public void flickMotionHelpShowsItsPagesAndTheToggleReturnsToDeviceSettings() throws Exception {
        Activity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        device.findViewById(R.id.device_flick_motion_layout).performClick();
        Activity flick = next(FlickMotionSettingActivity.class);
        flick.findViewById(R.id.go_to_flick_help_btn).performClick();
        Activity help = next(FlickMotionTutorialActivity.class);
        // The help pages share the register pager's view id.
        assertEquals(3, ((ViewPager) help.findViewById(R.id.newui_register_viewpager)).getAdapter().getCount());
        help.findViewById(R.id.go_to_flick_setting_btn).performClick();
        assertTrue(help.isFinishing());

        flick.findViewById(R.id.flick_motion_toggle_btn).performClick();
        // After the toggle, the title offers turning flick on.
        assertEquals(flick.getString(R.string.turn_on_flick), text(flick, R.id.flick_toggle_title_text));
        flick.findViewById(R.id.flick_motion_top_bar_back_btn).performClick();
        assertTrue(flick.isFinishing());
        returnResult(device, flick);
        assertEquals("ON", rowValue(device, R.id.device_flick_motion_layout));
    }

    /**
     * A first visit shows the alarm tutorial; the alarm set after it goes to the band's config and
     * to the preferences, and the device screen shows it when it is reopened.
     */
    @Test
    public void firstSmartAlarmIsChosenWrittenIntoTheBandAndStored() throws Exception {
        ActivityController<DeviceActivity> device = Robolectric.buildActivity(DeviceActivity.class).setup();
        device.get().findViewById(R.id.device_smart_alarm_layout).performClick();
        // The next screen starts asynchronously, so the test waits until the start is recorded
        // before reading it.
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 40));
        Activity tutorial = next(SmartAlarmTutorialActivity.class);
        assertEquals(3, ((ViewPager) tutorial.findViewById(R.id.newui_register_viewpager)).getAdapter().getCount());
        tutorial.findViewById(R.id.go_to_alarm_setting_btn).performClick();
        Activity setting = next(SmartAlarmSettingActivity.class);

        setting.findViewById(R.id.alarm_time_setting_layout).performClick();
        pickTime(6, 45);
        setting.findViewById(R.id.alarm_vibrate_type_setting_layout).performClick();
        // Vibration item 1 is shown as "Long" and later stored as 1.
        pickItem(1);
        assertEquals("Long", text(setting, R.id.vibrate_type_select_text));
        setting.findViewById(R.id.smart_alarm_setting_complete_btn).performClick();
        Host.pass(300);
        // The 24-hour pick 6:45 is shown as "06:45 am".
        assertEquals("06:45 am", text(setting, R.id.alarm_set_time_text) + " " + text(setting, R.id.alarm_set_time_ampm_text));
        assertEquals("Long", text(setting, R.id.vibrate_type_text));
        assertTrue(checked(setting, R.id.setting_alarm_switch));

        setting.findViewById(R.id.smart_alarm_result_back_btn).performClick();
        assertTrue(Host.waitFor(setting::isFinishing, 40));
        assertAlarm(6, 45, true);
        assertEquals(1, DATAUTIL.getIntPreference(mApp, SmartAlarmSettingActivity.VIBRATION_TYPE));
        // The setting screen returns by starting DeviceActivity instead of finishing with a
        // result, so the test passes that intent to the running activity with newIntent.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), back.getComponent().getClassName());
        device.newIntent(back);
        assertEquals(device.get().getString(R.string.alarm_is_set, "06:45", "am"), rowValue(device.get(), R.id.device_smart_alarm_layout));
    }

    /**
     * With an alarm already stored, the setting screen opens directly showing it, and an edit to
     * 22:10 is written to the band and reported back as a result.
     */
    @Test
    public void editingTheSmartAlarmOpensTheEditingPageAndWritesTheNewTime() throws Exception {
        // Clearing the first-time flag skips the tutorial.
        DATAUTIL.setBooleanPreference(mApp, "is_smart_alarm_set_first", false);
        DATAUTIL.setBooleanPreference(mApp, "is_smart_alarm_set", true);
        DATAUTIL.setIntPreference(mApp, SmartAlarmSettingActivity.ALARM_TIME_HOUR, 6);
        DATAUTIL.setIntPreference(mApp, SmartAlarmSettingActivity.ALARM_TIME_MIN, 45);
        DATAUTIL.setIntPreference(mApp, SmartAlarmSettingActivity.VIBRATION_TYPE, 2);
        Activity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        device.findViewById(R.id.device_smart_alarm_layout).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 40));
        Activity setting = next(SmartAlarmSettingActivity.class);
        // Stored vibration type 2 is shown as "Repeat".
        assertEquals("06:45 Repeat", text(setting, R.id.alarm_set_time_text) + " " + text(setting, R.id.vibrate_type_text));

        // This button switches the setting screen into editing mode; its complete button is a
        // different one from the first-time flow.
        setting.findViewById(R.id.smart_alarm_setting_btn).performClick();
        Host.pass(300);
        setting.findViewById(R.id.alarm_time_setting_layout).performClick();
        pickTime(22, 10);
        setting.findViewById(R.id.smart_alarm_editing_complete_btn).performClick();
        Host.pass(300);
        // 22:10 is shown on the 12-hour clock as "10:10 pm".
        assertEquals("10:10 pm", text(setting, R.id.alarm_set_time_text) + " " + text(setting, R.id.alarm_set_time_ampm_text));
        assertTrue(checked(setting, R.id.setting_alarm_switch));

        setting.findViewById(R.id.smart_alarm_result_back_btn).performClick();
        assertTrue(Host.waitFor(setting::isFinishing, 40));
        assertAlarm(22, 10, true);
        // Unlike the first-time flow, this path returns through the activity result.
        returnResult(device, setting);
        assertEquals(device.getString(R.string.alarm_is_set, "10:10", "pm"), rowValue(device, R.id.device_smart_alarm_layout));
    }

    /**
     * The gait run started from device settings finishes with result code 9, and device settings
     * then finishes with the same code.
     */
    @Test
    public void gaitMeasuredFromDeviceSettingsEndsDeviceSettingsForBodyBalance() throws Exception {
        // A logged-in user is needed for the measurement to be saved.
        Host.newUser();
        Activity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        device.findViewById(R.id.device_gait_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(device).getNextStartedActivityForResult();
        assertEquals(NewGaitActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity gait = Robolectric.buildActivity(NewGaitActivity.class, started.intent).setup().get();

        mBand.gait = new int[]{60, 70, 80, 1};
        gait.findViewById(R.id.start_new_gait_btn).performClick();
        assertTrue(Host.waitFor(() -> "Left hand success".equals(ShadowToast.getTextOfLatestToast()), 60));
        mBand.gait = new int[]{61, 71, 81, 0};
        gait.findViewById(R.id.start_new_gait_btn).performClick();
        // The second measurement ends the run; finishedWith returns the code as soon as the
        // activity finishes.
        assertEquals(9, finishedWith(gait, 60));

        // Passing code 9 back makes device settings finish with that code too.
        shadowOf(device).receiveResult(started.intent, 9, null);
        assertTrue(device.isFinishing());
        assertEquals(9, shadowOf(device).getResultCode());
    }

    /**
     * Apps checked on the lab screen are stored by package; a notification posted by one of them
     * sends the band an SMS-type alert, and one posted by an unchecked app sends nothing.
     */
    @Test
    public void notificationOfAnAppChosenInTheLabSendsTheBandAnAlert() throws Exception {
        install("com.example.messenger", "Messenger", 0);
        install("com.example.maps", "Maps", 0);
        // The system flag keeps this app out of the list.
        install("com.example.systemui", "System UI", ApplicationInfo.FLAG_SYSTEM);
        Activity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        device.findViewById(R.id.device_app_alarm_layout).performClick();
        Activity apps = next(ApplicationAlarmActivity.class);
        ListView list = (ListView) apps.findViewById(R.id.installed_application_list);
        assertTrue(apps(list).contains("Maps (com.example.maps)"));
        assertFalse(apps(list).contains("System UI"));

        SearchView search = (SearchView) ((Toolbar) apps.findViewById(R.id.application_activity_toolbar)).getMenu()
                .findItem(R.id.application_search_menu).getActionView();
        // The query is upper case yet matches "Messenger", so the filter ignores case.
        search.setQuery("MESS", false);
        assertTrue(Host.waitFor(() -> "Messenger (com.example.messenger)".equals(apps(list)), 10));
        list.getChildAt(0).findViewById(R.id.app_alarm_checkout).performClick();
        apps.onBackPressed();
        assertEquals(Collections.singleton("com.example.messenger"), DATAUTIL.getStringSetPreference(mApp, "ApplicationAlarm"));

        // The Bluetooth-on broadcast marks the adapter as usable before notifications arrive.
        mApp.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Host.pass(200);
        NotificationHookingService hook = Robolectric.buildService(NotificationHookingService.class).create().get();
        hook.onNotificationPosted(posted("com.example.maps"));
        // Maps was not checked, so its notification starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        hook.onNotificationPosted(posted("com.example.messenger"));
        runNextService(NeoCallService.class);
        assertTrue(Host.waitFor(() -> mBand.alerts.size() == 1, 40));
        assertEquals("sms 0 0", mBand.alerts.get(0));
    }

    /**
     * Apps checked on two separate visits are both kept, so the second visit adds to the stored
     * set instead of replacing it.
     */
    @Test
    public void appsChosenOnALaterVisitAreWrittenToTheStoredPreferences() throws Exception {
        install("com.example.messenger", "Messenger", 0);
        install("com.example.maps", "Maps", 0);
        choose("Messenger");
        choose("Maps");
        // The preference file is read from disk, so the check covers what was actually written,
        // not only the in-memory value.
        String stored = new String(Files.readAllBytes(new File(mApp.getDataDir(), "shared_prefs/QUADEVEX.xml").toPath()), "UTF-8");
        assertTrue(stored, stored.contains("com.example.messenger") && stored.contains("com.example.maps"));
    }

    /** Checks one app on the app-notification screen, then leaves it. */
    private static void choose(String label) throws Exception {
        // Each call builds a new screen, so this is a separate visit.
        Activity apps = Robolectric.buildActivity(ApplicationAlarmActivity.class).setup().get();
        Host.pass(300);
        ListView list = (ListView) apps.findViewById(R.id.installed_application_list);
        // Only rows already laid out are searched, so the app must be visible without scrolling.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.app_name_text).equals(label)) {
                list.getChildAt(i).findViewById(R.id.app_alarm_checkout).performClick();
            }
        }
        apps.onBackPressed();
    }

    /** An app the user installed (or, with FLAG_SYSTEM, one the phone came with). */
    private void install(String packageName, String label, int flags) {
        // The shadow package manager registers the package, which the lab screen's list then shows
        // with this label.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    /** The rows the app list shows: "label (package)", ", "-separated. */
    private static String apps(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The separator goes before every row but the first, so a single row has none.
            rows.append(i == 0 ? "" : ", ").append(text(list.getChildAt(i), R.id.app_name_text))
                    .append(" (").append(text(list.getChildAt(i), R.id.app_package_text)).append(")");
        }
        return rows.toString();
    }

    private static StatusBarNotification posted(String packageName) {
        // The package name doubles as the op package; id 1, an empty notification, the current
        // user and the current time are enough for the service to read the package.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, new Notification(),
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /** The band's configuration bytes 6..8 and the stored alarm. */
    private void assertAlarm(int hour, int minute, boolean on) {
        // Bytes 6 and 7 hold hour and minute plus 100, masked to eight bits; for example, 22:10
        // gives 122 and 110.
        assertEquals(hour + 100, mBand.config[6] & 0xFF);
        assertEquals(minute + 100, mBand.config[7] & 0xFF);
        assertEquals(on ? 1 : 0, mBand.config[8]);
        assertEquals(hour, DATAUTIL.getIntPreference(mApp, SmartAlarmSettingActivity.ALARM_TIME_HOUR));
        assertEquals(minute, DATAUTIL.getIntPreference(mApp, SmartAlarmSettingActivity.ALARM_TIME_MIN));
        // The default is the opposite of the expected value, so a missing preference fails the
        // check.
        assertEquals(on, DATAUTIL.getBooleanPreference(mApp, "is_smart_alarm_set", !on));
    }

    private static void pickTime(int hour, int minute) throws Exception {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's time is set directly, and the positive button then reports it to the screen
        // as a pick would.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pass(200);
    }

    private static void pickItem(int position) throws Exception {
        // The dialog's item list uses this view id.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.terms_of_policy_listview);
        // The row view comes from the adapter, because the dialog's list may not be laid out when
        // this runs.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        Host.pass(200);
    }

    /**
     * Runs the main thread until the activity finishes, one task at a time, and gives the result
     * code it finished with: Android hands the result over at that moment.
     */
    private static int finishedWith(Activity activity, int seconds) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline is on the wall clock, because the wait also covers work on threads outside
        // the looper.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!activity.isFinishing()) {
            assertTrue(System.currentTimeMillis() < end);
            // When nothing is queued, real time passes for the background threads and the looper
            // clock moves forward, so delayed tasks become due.
            if (looper.isIdle()) {
                Thread.sleep(10);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            } else {
                // Tasks are run one at a time so the loop stops at the task that finishes the
                // activity.
                looper.runOneTask();
            }
        }
        return shadowOf(activity).getResultCode();
    }

    /** An activity's result delivered to the one that started it, as Android would. */
    private static void returnResult(Activity caller, Activity finished) {
        // The finished activity's own intent stands for the request that started it.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private void ring() throws Exception {
        TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        // The incoming number is set with the ringing state; the broadcast lets the app's listener
        // see the change.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "0101234567");
        mApp.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Host.pass(200);
    }

    private void hangUp() throws Exception {
        TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        // Going back to idle needs no broadcast here; it only clears the state for later checks.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        Host.pass(200);
    }

    /** Waits until the app's BLE job has let go of the band (its one-job-at-a-time lock is free). */
    private static void waitForTheBandJobToEnd() throws Exception {
        // The handler's private status field is read by reflection, because the wait needs a state
        // the handler does not expose.
        Field status = BluetoothLeModuleHandler.class.getDeclaredField("currentStatus");
        status.setAccessible(true);
        // STATUS_NONE means no job holds the band; the timeout is long because a failed read
        // retries.
        assertTrue(Host.waitFor(() -> status.getInt(BluetoothLeModuleHandler.getInstance()) == BluetoothLeModuleHandler.STATUS_NONE, 150));
    }

    /** Runs the next service the app started, as Android would. */
    private static void runNextService(Class<? extends Service> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started intent must name the expected service, which catches a start of any other
        // service.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The service is created and then given one start command with the recorded intent, as
        // Android does for startService.
        Robolectric.buildService(expected, intent).create().startCommand(0, 1);
    }

    /** The next activity the app started, created and shown as Android would. */
    private static Activity next(Class<? extends Activity> expected) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Pending work after setup is run, so views filled in by posted tasks are ready.
        Host.pass(300);
        return activity;
    }

    private static String text(Activity activity, int id) {
        // The lookup goes through the decor view, so the shared view overload also serves
        // activities.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** The labels a list shows, in order. */
    private static String slots(RecyclerView list) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Returning null instead of a partial string lets Host.waitFor keep retrying until
            // every row exists.
            if (list.findViewHolderForAdapterPosition(i) == null) {
                return null; // not laid out yet
            }
            // Each row's label is taken to be its first child view.
            labels.append(i == 0 ? "" : " ").append(((TextView) ((ViewGroup) row(list, i)).getChildAt(0)).getText());
        }
        return labels.toString();
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A long press on a row, then a drag onto another row, as a finger does. */
    private static void drag(RecyclerView list, int from, int to) throws Exception {
        View row = row(list, from);
        // The touch points are taken from the row's layout, so the drag follows the actual screen
        // size.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The drop point is 2 pixels past the target row's centre, using the dragged row's height
        // for both rows.
        float end = row(list, to).getTop() + row.getHeight() / 2f + 2;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waiting after the press lets the long-press timeout pass, so the list starts dragging.
        Host.pass(1000);
        for (int step = 1; step <= 10; step++) {
            // Ten small moves instead of one jump let the item-touch helper follow the finger and
            // swap rows on the way.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (end - y) * step / 10, 0));
            Host.pass(100);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        // The wait after lifting lets the drop and the row animations finish before the list is
        // read.
        Host.pass(500);
    }

    /** The state a row of the device settings screen shows. */
    private static String rowValue(Activity device, int row) {
        // Each settings row holds its state in a child with the same id, so the row itself is
        // looked up first.
        return ((TextView) device.findViewById(row).findViewById(R.id.setting_value_text)).getText().toString();
    }

    /** The phone's call log and SMS inbox, one table each, queried as the system's providers are. */
    public static class PhoneLog extends ContentProvider {
        /**
         * An in-memory database, created separately for each registered instance.
         */
        private SQLiteDatabase mDb;

        static void setUp() {
            // The same class is registered twice, once per authority; each registration gets its
            // own instance and database, so calls and SMS never mix.
            Robolectric.setupContentProvider(PhoneLog.class, CallLog.AUTHORITY);
            Robolectric.setupContentProvider(PhoneLog.class, "sms");
        }

        /**
         * Inserts a call of the given type; isNew is 1 for an unseen call and 0 for a seen one.
         */
        static void call(int type, int isNew) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.TYPE, type);
            values.put(CallLog.Calls.NEW, isNew);
            RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }

        /**
         * Inserts an SMS into the inbox; read is 0 for unread and 1 for read.
         */
        static void sms(int read) {
            ContentValues values = new ContentValues();
            values.put("read", read);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }

        @Override
        public boolean onCreate() {
            // Passing null creates a database that exists only in memory.
            mDb = SQLiteDatabase.create(null);
            // One table has the columns of both the call log and the SMS inbox, so a single schema
            // serves both authorities.
            mDb.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY, type INTEGER, new INTEGER, name TEXT, numberlabel TEXT, read INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The URI is ignored, so every query runs against the single table with the caller's
            // selection.
            return mDb.query("log", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI as the system providers do; on failure that id
            // is -1.
            return Uri.withAppendedPath(uri, String.valueOf(mDb.insert("log", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
