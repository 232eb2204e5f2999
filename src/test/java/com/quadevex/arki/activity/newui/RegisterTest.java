/*
 * Drives band registration end to end under Robolectric by clicking each screen's views and
 * following the app's started intents through next(). next() checks that the expected activity
 * class was started and builds it from that same intent. Host supplies the band, simulated time
 * (pass, waitFor) and server access. mBand is rebuilt in setUp: tests set its fields before a
 * search (rssi, inReach, answersFindMe, versions) and read vibrations, minutes and clock
 * afterwards. Failure tests reach a troubleshooting or reset page, restore the band, and use
 * retry() to hand that page's result back so RegisterActivity searches again; the dashboard tests
 * start from MainActivity and find the register dialog by its message.
 */
package com.quadevex.arki.activity.newui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.activity.NewUberStyleSplashActivity;
import com.quadevex.arki.activity.NoQuadevexWalkActivity;
import com.quadevex.arki.activity.QuestionWalkActivity;
import com.quadevex.arki.activity.ResetQuadevexActivity;
import com.quadevex.arki.activity.newui.fragment.register.RegisterConnectAndVibrateNoticeFragment;
import com.quadevex.arki.activity.newui.fragment.register.RegisterConnectAndVibrateResultFragment;
import com.quadevex.arki.activity.newui.fragment.register.RegisterFailFragment;
import com.quadevex.arki.fragment.newdashboard.DashBoardFragment;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;

import band.StandInBand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a band: from the login screen's register link to the marketing pages, with the
 * stand-in band near the phone, and the failures that lead to the troubleshooting pages.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The stored-address assertions compare against NEAR, so the band built from it in setUp is
     * the one registration must choose.
     */
    private static final String NEAR = "C4:BE:84:00:00:01";
    /**
     * Used only in the first test, where a second band with a lower rssi is present; if the app
     * chose it, the ZIKTOADDRESS check would fail.
     */
    private static final String FAR = "C4:BE:84:00:00:02";
    /**
     * Shared by each test and its helpers. It is replaced in setUp, so settings such as inReach or
     * answersFindMe never carry over between tests.
     */
    private StandInBand mBand;

    @Before
    public void setUp() throws Exception {
        mBand = Host.bandNear(NEAR);
        // -50 is higher than the -80 given to the far band, so the first test checks that the app
        // picks the band with the higher value.
        mBand.rssi = -50;
    }

    @Test
    public void registerFromLoginScreenEndsOnMarketingWithTheBandStored() throws Exception {
        StandInBand far = new StandInBand(FAR);
        far.rssi = -80;
        // One minute record is queued on the band; the empty list checked after registration shows
        // the app drained it.
        mBand.minutes.add("2024-05-06T07:08 12 walk");
        // The band reports the server's own versions, so the firmware screen later shows the
        // up-to-date text rather than the update offer.
        String[] versions = firmwareRow();
        mBand.bleVersion = versions[0];
        mBand.mcuVersion = versions[1];

        Activity login = Robolectric.buildActivity(NewUberStyleSplashActivity.class).setup().get();
        // Lets work the splash screen posted run before the register link is clicked.
        Host.pass(1500);
        login.findViewById(R.id.register_btn).performClick();
        Activity question = next(QuestionWalkActivity.class);
        question.findViewById(R.id.doyouown_yes_btn).performClick();
        FragmentActivity register = (FragmentActivity) next(RegisterActivity.class);
        register.findViewById(R.id.register_prepare_ok_btn).performClick();
        Host.pass(200);

        ViewPager pager = (ViewPager) register.findViewById(R.id.newui_register_viewpager);
        // The tutorial has 5 pages, so index 4 is the last one, whose start button opens the
        // search.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        Host.pass(200);
        // The pager holds several pages as children at once, so the button is looked up per child
        // and the one with a click listener is used.
        lastPageButton(pager).performClick();
        // waitFor repeats the check under Host's clock until it holds or its limit of 30 runs out,
        // returning false in that case.
        assertTrue(Host.waitFor(() -> shown(register) instanceof RegisterConnectAndVibrateNoticeFragment, 30));

        register.findViewById(R.id.tutorial_registerstart_btn).performClick();
        assertTrue(Host.waitFor(() -> shown(register) instanceof RegisterConnectAndVibrateResultFragment, 30));
        // Exactly one vibration on the near band: the start button made it vibrate once and only
        // once.
        assertEquals(1, mBand.vibrations);
        assertEquals(NEAR, DATAUTIL.getStringPreference(register, "ZIKTOADDRESS"));
        // ZIKTOSYNC must be set to a time later than the phone's current time, not left unset
        // (which would fail the comparison).
        assertTrue(DATAUTIL.getLongPreference(register, "ZIKTOSYNC") > System.currentTimeMillis());

        register.findViewById(R.id.tutorial_register_vibrate_btn).performClick();
        // The vibrate-confirm button ends registration by finishing RegisterActivity, which then
        // starts the firmware screen.
        assertTrue(Host.waitFor(register::isFinishing, 30));
        assertTrue(mBand.minutes.isEmpty());
        // The band's clock must parse as ISO local date-time, such as 2024-05-06T07:08, and lie
        // within 120 seconds of the phone's time in either direction.
        assertTrue(Duration.between(LocalDateTime.parse(mBand.clock), LocalDateTime.now()).abs().getSeconds() < 120);

        // Both versions match the server row, so the screen shows update_up_to_date; compare the
        // next test, where the ready text shows instead.
        Activity firmware = next(FirmwareUpdateActivity.class);
        assertEquals(firmware.getString(R.string.update_up_to_date), text(firmware, R.id.firmware_update_complete_theme_text));
        firmware.findViewById(R.id.firmware_update_good_btn).performClick();
        Activity complete = next(RegisterCompleteActivity.class);
        complete.findViewById(R.id.firmware_go_to_set_info_btn).performClick();
        Activity marketing = next(MarketingActivity.class);
        assertTrue(marketing.findViewById(R.id.newui_marketing_viewpager).isShown());
        // The address is still stored after the registration screens are gone, as read from the
        // marketing screen's context.
        assertEquals(NEAR, DATAUTIL.getStringPreference(marketing, "ZIKTOADDRESS"));
    }

    @Test
    public void bandWithOlderBluetoothFirmwareGoesToTheUpdateOfThatPart() throws Exception {
        String[] versions = firmwareRow();
        // Only the Bluetooth version differs from the server (for example "1.0.3.old" against
        // "1.0.3"); the MCU version matches, so the needed part must be "ble" alone.
        mBand.bleVersion = versions[0] + ".old";
        mBand.mcuVersion = versions[1];
        FragmentActivity register = searchFromRegister();
        assertTrue(Host.waitFor(() -> shown(register) instanceof RegisterConnectAndVibrateNoticeFragment, 30));
        register.findViewById(R.id.tutorial_registerstart_btn).performClick();
        assertTrue(Host.waitFor(() -> shown(register) instanceof RegisterConnectAndVibrateResultFragment, 30));
        register.findViewById(R.id.tutorial_register_vibrate_btn).performClick();
        assertTrue(Host.waitFor(register::isFinishing, 30));

        Activity firmware = next(FirmwareUpdateActivity.class);
        assertEquals("ble", firmware.getIntent().getStringExtra(RegisterActivity.FIRMWARE_NEEDED_PART));
        // Element 0 of the version array carries the server's Bluetooth version, the target of the
        // update.
        assertEquals(versions[0], firmware.getIntent().getStringArrayExtra(RegisterActivity.FIRMWARE_UPDATE_VERSION)[0]);
        assertEquals(firmware.getString(R.string.update_is_ready), text(firmware, R.id.firmware_update_total_theme_text));
    }

    @Test
    public void bluetoothOffShowsItsPagesAndRetrySearchesAgain() throws Exception {
        // Bluetooth is disabled through the adapter's shadow before the search. The fail page is
        // checked without waiting, so it must already show after the skip click and its pass.
        shadowOf(StandInBand.adapter()).setEnabled(false);
        FragmentActivity register = searchFromRegister();
        assertTrue(shown(register) instanceof RegisterFailFragment);
        assertEquals("Bluetooth is off", text(register, R.id.register_failed_theme_text));

        register.findViewById(R.id.register_troubleshooting_text).performClick();
        Activity fix = next(HowToFixActivity.class);
        assertEquals("Turn on Bluetooth", text(fix, R.id.register_how_to_fix_theme_text));
        // Bluetooth is re-enabled before retrying so the new search can reach the notice page.
        shadowOf(StandInBand.adapter()).setEnabled(true);
        retry(register, fix);
        assertTrue(Host.waitFor(() -> shown(register) instanceof RegisterConnectAndVibrateNoticeFragment, 30));
    }

    @Test
    public void noBandFoundShowsItsPagesAndRetrySearchesAgain() throws Exception {
        // The band stops answering scans; the search ends on the fail page with the too-far text.
        mBand.inReach = false;
        FragmentActivity register = searchFromRegister();
        assertTrue(Host.waitFor(() -> shown(register) instanceof RegisterFailFragment, 30));
        assertEquals(register.getString(R.string.too_far_away), text(register, R.id.register_failed_theme_text));

        register.findViewById(R.id.register_troubleshooting_text).performClick();
        Activity fix = next(HowToFixActivity.class);
        assertEquals("Bring the band closer", text(fix, R.id.register_how_to_fix_theme_text));
        mBand.inReach = true;
        retry(register, fix);
        assertTrue(Host.waitFor(() -> shown(register) instanceof RegisterConnectAndVibrateNoticeFragment, 30));
    }

    @Test
    public void findMeUnansweredShowsTheResetPageAndRetrySearchesAgain() throws Exception {
        // The band is found, but it ignores the find-me request after start. The app then shows a
        // toast naming the address, stores nothing, gives no vibration, and starts the reset page
        // itself.
        mBand.answersFindMe = false;
        FragmentActivity register = searchFromRegister();
        assertTrue(Host.waitFor(() -> shown(register) instanceof RegisterConnectAndVibrateNoticeFragment, 30));
        register.findViewById(R.id.tutorial_registerstart_btn).performClick();
        // This wait allows 120 rather than 30, since the find-me attempt has to fail before the
        // toast appears.
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 120));
        assertEquals("Find me failed!!! at " + NEAR, ShadowToast.getTextOfLatestToast());
        assertEquals(0, mBand.vibrations);
        assertNull(DATAUTIL.getStringPreference(register, "ZIKTOADDRESS"));

        Activity reset = next(ResetQuadevexActivity.class);
        assertEquals("Reset your band", text(reset, R.id.register_how_to_fix_theme_text));
        mBand.answersFindMe = true;
        retry(register, reset);
        assertTrue(Host.waitFor(() -> shown(register) instanceof RegisterConnectAndVibrateNoticeFragment, 30));
    }

    @Test
    public void withoutABandThePagesShowAndSubscribeSignsUpOnce() throws Exception {
        // The question screen's "no" answer leads to the pages for users without a band.
        Activity question = Robolectric.buildActivity(QuestionWalkActivity.class).setup().get();
        question.findViewById(R.id.doyouown_no_btn).performClick();
        Activity noBand = next(NoQuadevexWalkActivity.class);
        ViewPager pager = (ViewPager) noBand.findViewById(R.id.no_walk_viewpager);
        // Three pages; index 2 is the last, holding the e-mail form.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        Host.pass(300);

        // The last child is taken as page 2, which assumes the pager's children are in page order.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        ((TextView) page.findViewById(R.id.insert_email_edit)).setText("s" + System.nanoTime() + "@example.com");
        page.findViewById(R.id.subscribe_btn).performClick();
        String subscribed = noBand.getString(R.string.already_subscribe_success);
        assertTrue(Host.waitFor(() -> subscribed.equals(ShadowToast.getTextOfLatestToast()), 30));
        page.findViewById(R.id.subscribe_btn).performClick();
        String already = noBand.getString(R.string.already_subscribe);
        assertTrue(Host.waitFor(() -> already.equals(ShadowToast.getTextOfLatestToast()), 30));
    }

    @Test
    public void dashboardDialogOpensRegistrationThatBackLeavesAtOnce() throws Exception {
        MainActivity main = dashboardAskingToRegister();
        registerDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.pass(200);
        // Yes finishes MainActivity and starts RegisterActivity with the DeviceActivity extra set
        // to true; with that extra, back finishes registration at once.
        assertTrue(main.isFinishing());

        Activity register = next(RegisterActivity.class);
        assertTrue(register.getIntent().getBooleanExtra("DeviceActivity", false));
        register.onBackPressed();
        assertTrue(register.isFinishing());
    }

    @Test
    public void noToTheDashboardDialogThenTheDashboardRowStaysOnANewDashboard() throws Exception {
        MainActivity main = dashboardAskingToRegister();
        // The first dashboard fragment is kept so the tap on row 0 can be shown to replace it with
        // a new instance.
        Fragment first = main.getSupportFragmentManager().findFragmentById(R.id.container);
        registerDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ListView rows = (ListView) main.mNavigationDrawerFragment.getView();
        // A row view built by the adapter stands in for row 0 on screen, since the click is
        // dispatched directly.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Host.pass(1000);

        assertFalse(main.isFinishing());
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof DashBoardFragment);
        assertNotSame(first, shown);
    }

    @Test
    public void noToTheDashboardDialogThenATapOnTheSyncBoxAsksAgain() throws Exception {
        MainActivity main = dashboardAskingToRegister();
        registerDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.pass(200);
        // With no band registered, a tap on the sync box brings the register dialog back after it
        // was declined.
        main.findViewById(R.id.dashboard_sync_box_layout).performClick();
        assertTrue(Host.waitFor(() -> registerDialog() != null, 30));
    }

    /** The main screen of a user with no band registered, whose dashboard asks to register one. */
    private static MainActivity dashboardAskingToRegister() throws Exception {
        // A new user has no band stored, which is what makes the dashboard ask to register.
        Host.newUser();
        // Both flags are set before MainActivity is built, so they are in place when it starts.
        SleepDataSharedpreference.getInstance().setAutoChecked(true);
        SleepDataSharedpreference.getInstance().setOverlayCheck(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> registerDialog() != null, 30));
        return main;
    }

    /**
     * Scans every shown dialog and returns the showing AlertDialog whose message is
     * would_you_like_to_regist. It returns null otherwise, so waitFor can poll it, and a dismissed
     * dialog no longer counts.
     */
    private static AlertDialog registerDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && shadowOf((AlertDialog) dialog).getMessage().toString()
                    .equals(RuntimeEnvironment.getApplication().getString(R.string.would_you_like_to_regist))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** RegisterActivity opened from the question screen, with the tutorial skipped: the search runs. */
    private static FragmentActivity searchFromRegister() throws Exception {
        Activity question = Robolectric.buildActivity(QuestionWalkActivity.class).setup().get();
        question.findViewById(R.id.doyouown_yes_btn).performClick();
        FragmentActivity register = (FragmentActivity) next(RegisterActivity.class);
        // Skip bypasses the tutorial pages and starts the search directly.
        register.findViewById(R.id.register_prepare_skip_btn).performClick();
        Host.pass(300);
        return register;
    }

    /** Retry on a troubleshooting page, whose result goes back to the registration as Android would deliver it. */
    private static void retry(Activity register, Activity page) throws Exception {
        page.findViewById(R.id.register_retry_text).performClick();
        // Retry must finish the page; only then is its result code and intent set.
        assertTrue(page.isFinishing());
        // The page's result is handed to RegisterActivity explicitly, with the page's own starting
        // intent as the request, so the registration's result handling runs.
        shadowOf(register).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Host.pass(300);
    }

    /** The next activity the app started, created and shown as Android would. */
    private static Activity next(Class<? extends Activity> expected) throws Exception {
        // Each call consumes one started intent, so next() calls must follow the order in which
        // the app started screens.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the same intent keeps its extras, such as FIRMWARE_NEEDED_PART and
        // DeviceActivity, which the tests read later.
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        Host.pass(300);
        return activity;
    }

    private static Fragment shown(FragmentActivity activity) {
        // Registration pages are fragments in newui_register_container; null if none is attached
        // yet.
        return activity.getSupportFragmentManager().findFragmentById(R.id.newui_register_container);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View lastPageButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.tutorial_registerstart_btn);
            if (button.hasOnClickListeners()) {
                return button;
            }
        }
        // Fails the test if no child page has a start button with a listener.
        throw new AssertionError("no last tutorial page");
    }

    /** The versions of Parse's first Firmware_Version row, which the test makes if there is none. */
    private static String[] firmwareRow() throws Exception {
        // The admin GET returns a JSON object whose results array lists the Firmware_Version rows.
        JSONArray rows = new JSONObject(Host.parseAdmin("GET", "classes/Firmware_Version", null)).getJSONArray("results");
        // With no rows, one is posted and the list re-read, so row 0 always exists afterwards.
        if (rows.length() == 0) {
            Host.parseAdmin("POST", "classes/Firmware_Version", "{\"bluetooth_version\":\"1.0.3\",\"firmware_version\":\"1.2.0\"}");
            rows = new JSONObject(Host.parseAdmin("GET", "classes/Firmware_Version", null)).getJSONArray("results");
        }
        // Order is Bluetooth then firmware, matching how callers fill bleVersion and mcuVersion.
        return new String[]{rows.getJSONObject(0).getString("bluetooth_version"),
                rows.getJSONObject(0).getString("firmware_version")};
    }
}
