package com.quadevex.arki.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.fragment.newdashboard.DashBoardFragment;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.network.QuadevexClient;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import facebook.FacebookStandIn;
import facebook.FacebookStandIn.Answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walking event as the drawer opens it: the console's registration page for a user not taking part, then the
 * week of a registered user with the mission days the console counted from the band's steps, and sharing a past week
 * on Facebook through the Facebook app.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkingEventTest {

    private ActivityController<MainActivity> mScreen;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        Host.grantAll();
        ParseUser user = Host.newUser();
        user.put("name", "Kim");
        user.save();
        SleepDataSharedpreference.getInstance().setAutoChecked(true);
        SleepDataSharedpreference.getInstance().setOverlayCheck(true);
        mScreen = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mScreen.get();
        Host.pass(1000);
    }

    private void openEvent() throws Exception {
        ListView drawer = (ListView) mMain.mNavigationDrawerFragment.getView();
        int row = MainActivity.EVENT_FRAGMENT;
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        Host.pass(1000);
        assertTrue(mMain.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QuadevexWalkingEventFragment);
    }

    private String text(int id) {
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    /** Taps an arrow; returns the message of the alert it showed, or null. */
    private String tapArrow(int id) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        mMain.findViewById(id).performClick();
        Host.pass(200);
        Dialog alert = ShadowDialog.getLatestDialog();
        if (alert == before) {
            return null;
        }
        alert.dismiss();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** The user fills in the console's page and sends it, as the page's form does; returns where it sends the app. */
    private static String register(String page) throws Exception {
        String esId = page.replaceAll(".*[?&]esId=([^&]*).*", "$1");
        HttpURLConnection http = (HttpURLConnection) new URL(new URL(page), "register").openConnection();
        http.setInstanceFollowRedirects(false);
        http.setDoOutput(true);
        http.getOutputStream().write(("esId=" + esId + "&name=" + URLEncoder.encode("Kim", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(303, http.getResponseCode());
        return new URL(new URL(page), http.getHeaderField("Location")).toString();
    }

    /** The band's steps of a day, uploaded by a sync: an hour of 100 steps a minute from midnight. */
    private static void walked(int daysAgo) throws Exception {
        StringBuilder minutes = new StringBuilder();
        for (int m = 0; m < 60; m++) {
            minutes.append(String.format("%tFT%<tR 100 walk\n", new Date(CalendarManager.getNowDay() - daysAgo * 86400000L + m * 60000L)));
        }
        DATAUTIL.setStringPreference(RuntimeEnvironment.getApplication(), "firmware_version", "1.0.3");
        DATAUTIL.writeDataFile("2021-06-14T00:00:00+00:00", minutes.toString().getBytes(StandardCharsets.US_ASCII));
        File file = DATAUTIL.getDataFile("2021-06-14T00:00:00+00:00");
        String[] got = new String[1];
        QuadevexClient.esFileRequest(file, new Date(), respData -> got[0] = respData);
        assertTrue(Host.waitFor(() -> got[0] != null, 30));
    }

    private static String thisWeek() {
        return week(0);
    }

    private static String week(int weeksAgo) {
        Calendar monday = Calendar.getInstance();
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7) - 7 * weeksAgo);
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        return String.format("%1$tY.%1$tm.%1$td - %2$tY.%2$tm.%2$td", monday, sunday);
    }

    @Test
    public void leavingTheEventBeforeTheConsoleAnswersKeepsTheAppRunning() throws Exception {
        ListView drawer = (ListView) mMain.mNavigationDrawerFragment.getView();
        for (int row : new int[]{MainActivity.EVENT_FRAGMENT, MainActivity.DASHBOARD_FRAGMENT}) {
            drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        }
        // both pages are put up in one go, so the event's requests are answered after it is gone
        shadowOf(mMain.getMainLooper()).idleFor(Duration.ofMillis(300));
        Host.pass(3000);
        assertTrue(mMain.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashBoardFragment);
    }

    @Test
    public void registrationPageThenThisWeeksMissionDaysAndCoins() throws Exception {
        openEvent();
        WebView page = (WebView) mMain.findViewById(R.id.register_webview);
        assertTrue(Host.waitFor(() -> page.getVisibility() == View.VISIBLE, 20));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(mMain.getString(R.string.console_url) + "register?esId=") && url.contains("&name=Kim"));
        assertTrue(DATAUTIL.newWalkEventJoin);
        // the console has no week for this user: the arrows do nothing
        assertEquals(thisWeek(), text(R.id.week_text_event_calendar));
        assertNull(tapArrow(R.id.left_arrow_event_calendar));
        assertNull(tapArrow(R.id.right_arrow_event_calendar));
        assertEquals(thisWeek(), text(R.id.week_text_event_calendar));

        // registered, the page hands back to the app
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, register(url)));
        assertEquals(View.GONE, page.getVisibility());
        assertFalse(DATAUTIL.newWalkEventJoin);

        walked(0);
        openEvent();
        int[] days = {R.id.event_monday_img, R.id.event_tuesday_img, R.id.event_wednesday_img, R.id.event_thursday_img,
                R.id.event_friday_img, R.id.event_saturday_img, R.id.event_sunday_img};
        int dayOfWeek = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertTrue(Host.waitFor(() -> "1000".equals(text(R.id.new_event_total_coin)), 20));
        for (int i = 0; i < days.length; i++) {
            assertEquals("day " + i, i == dayOfWeek ? View.VISIBLE : View.GONE, mMain.findViewById(days[i]).getVisibility());
        }
        assertEquals(View.GONE, mMain.findViewById(R.id.register_webview).getVisibility());
        assertEquals(mMain.getString(R.string.console_url) + "faq", DATAUTIL.eventInfoUrl);
        // the event started this week: it is both the first and the last week, and it can't be shared yet
        assertEquals(mMain.getString(R.string.notice_start_week), tapArrow(R.id.left_arrow_event_calendar));
        assertEquals(mMain.getString(R.string.notice_last_week), tapArrow(R.id.right_arrow_event_calendar));
        assertEquals(thisWeek(), text(R.id.week_text_event_calendar));
        assertFalse(mMain.findViewById(R.id.new_event_bottom_area).isClickable());
        assertEquals(mMain.getString(R.string.new_event_week_today), text(R.id.event_remained_day_txt));

        // with the band's walk of a week ago the event began then: the left arrow shows that week, with its
        // one mission day and the failed days after it, and the arrows stop at the event's two weeks
        walked(7);
        openEvent();
        assertTrue(Host.waitFor(() -> "1000".equals(text(R.id.new_event_total_coin)), 20));
        assertNull(tapArrow(R.id.left_arrow_event_calendar));
        assertEquals(week(1), text(R.id.week_text_event_calendar));
        assertEquals("1000", text(R.id.new_event_total_coin));
        for (int i = 0; i < days.length; i++) {
            assertEquals("day " + i, i >= dayOfWeek ? View.VISIBLE : View.GONE, mMain.findViewById(days[i]).getVisibility());
        }
        assertEquals(mMain.getString(R.string.notice_start_week), tapArrow(R.id.left_arrow_event_calendar));
        assertNull(tapArrow(R.id.right_arrow_event_calendar));
        assertEquals(thisWeek(), text(R.id.week_text_event_calendar));
    }

    @Test
    public void sharingAPastWeekOnFacebookRecordsTheShareOnTheConsole() throws Exception {
        // the coins and the console's shares are the Korea path, which follows the country of the phone's network
        shadowOf((TelephonyManager) mMain.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
        FacebookStandIn.set(new FacebookStandIn.Person("Kim Minji", "03/14/1990", "minji@example.com", "female"),
                Answer.CANCEL);
        FacebookStandIn.installApp();
        openEvent();
        WebView page = (WebView) mMain.findViewById(R.id.register_webview);
        assertTrue(Host.waitFor(() -> page.getVisibility() == View.VISIBLE, 20));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, register(shadowOf(page).getLastLoadedUrl()));
        walked(7);
        walked(0);
        openEvent();
        assertTrue(Host.waitFor(() -> "1000".equals(text(R.id.new_event_total_coin)), 20));
        assertNull(tapArrow(R.id.left_arrow_event_calendar));
        View share = mMain.findViewById(R.id.new_event_bottom_area);
        assertTrue(share.isClickable());
        assertEquals(mMain.getString(R.string.new_event_total_share_text), text(R.id.event_remained_day_txt));

        // cancelled in the Facebook app, then Facebook fails (the app opens the Facebook app's store page): no share
        share.performClick();
        FacebookStandIn.answerShare(mScreen);
        Host.pass(500);
        assertEquals("posting cancel!", ShadowToast.getTextOfLatestToast());
        FacebookStandIn.answer = Answer.FAIL;
        share.performClick();
        FacebookStandIn.answerShare(mScreen);
        Host.pass(500);
        assertEquals("market://details?id=com.facebook.katana", shadowOf(mMain).getNextStartedActivity().getDataString());
        assertTrue(FacebookStandIn.posts.isEmpty());
        openEvent();
        assertTrue(Host.waitFor(() -> "1000".equals(text(R.id.new_event_total_coin)), 20));
        assertNull(tapArrow(R.id.left_arrow_event_calendar));
        assertTrue(mMain.findViewById(R.id.new_event_bottom_area).isClickable());

        // posted: the screen's photo is on Facebook and the console's week is shared
        FacebookStandIn.answer = Answer.ACCEPT;
        mMain.findViewById(R.id.new_event_bottom_area).performClick();
        FacebookStandIn.answerShare(mScreen);
        String shared = mMain.getString(R.string.new_event_week_share_complete);
        assertTrue(Host.waitFor(() -> shared.equals(text(R.id.event_remained_day_txt)), 20));
        assertFalse(mMain.findViewById(R.id.new_event_bottom_area).isClickable());
        assertEquals(week(1), text(R.id.week_text_event_calendar));
        assertEquals(1, FacebookStandIn.posts.size());
        assertEquals(1, FacebookStandIn.posts.get(0).photos.size());
        byte[] photo = FacebookStandIn.posts.get(0).photos.get(0);
        Bitmap posted = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        View screen = mMain.getWindow().getDecorView();
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), posted.getWidth() + "x" + posted.getHeight());
    }
}
