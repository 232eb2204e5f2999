/*
 * Drives MainActivity under Robolectric through the drawer's sleep page and checks what the list
 * and the detail screen show. setUp saves a user and sets the sleep preferences. Each test may put
 * records in the local store with `stored` before `start` builds the activity, and may upload band
 * minutes with `synced` after it. `openSleep` then switches the drawer to SleepCheckFragment.
 * `rows` flattens the list adapter into strings, day titles or record lines such as "01:00-04:59
 * 4:00 1/1", so one assertion can compare the whole list.
 */
package com.quadevex.arki.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.activity.SleepDetailActivity;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.manager.DBManager;
import com.quadevex.arki.model.SleepData;
import com.quadevex.arki.network.QuadevexClient;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sleep list as the drawer opens it: two weeks of days with the stored records and those the ES server holds for
 * days not yet stored, paging by two weeks, and a record's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTest {

    /**
     * One day in milliseconds; the tests subtract DAY / 2 from a day's value to land inside the
     * previous day, then pass the result to CalendarManager.changeDailyTime.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long MINUTE = 60 * 1000L;

    private MainActivity mMain;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        Host.grantAll();
        ParseUser user = Host.newUser();
        user.put("name", "Kim");
        user.save();
        SleepDataSharedpreference.getInstance().setAutoChecked(true);
        SleepDataSharedpreference.getInstance().setOverlayCheck(true);
        // as the start's splash measured the graph width on this screen
        SleepDataSharedpreference.getInstance().setDpWidth(RuntimeEnvironment.getApplication().getResources()
                .getDisplayMetrics().widthPixels - 32);
    }

    /** The logged-in main screen, on its dashboard. */
    private void start() throws Exception {
        // setup() runs the activity through create, start and resume; Host.pass then runs the
        // dashboard before the drawer is touched.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.pass(1000);
    }

    /** The sleep list, opened from the drawer. */
    private void openSleep() throws Exception {
        ListView drawer = (ListView) mMain.mNavigationDrawerFragment.getView();
        int row = MainActivity.SLEEP_FRAGMENT;
        // performItemClick needs a row view, so the adapter builds the one at SLEEP_FRAGMENT, and
        // that position also serves as the id.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        Host.pass(1000);
        assertTrue(mMain.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SleepCheckFragment);
        mList = (ListView) mMain.findViewById(R.id.sleeplistview);
        // The list's adapter is attached only after the fragment loads its data, so this waits for
        // it with Host.waitFor.
        assertTrue(Host.waitFor(() -> mList.getAdapter() != null, 20));
    }

    /** What each row of the list shows: a day's title, or a record's times, length and counts. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // The adapter's count includes the footer row that pages back, so footers are subtracted
        // to visit only day and record rows; a row with neither part visible adds nothing.
        for (int i = 0; i < mList.getAdapter().getCount() - mList.getFooterViewsCount(); i++) {
            View row = mList.getAdapter().getView(i, null, mList);
            if (row.findViewById(R.id.sleep_title).getVisibility() == View.VISIBLE) {
                rows.add(text(row, R.id.sleep_title));
            } else if (row.findViewById(R.id.sleep_content).getVisibility() == View.VISIBLE) {
                // A record line is start-end, then hours:minutes, then the restless count and the
                // awake count, e.g. "13:00-14:29 1:30 1/0".
                rows.add(text(row, R.id.sleepStartTime) + "-" + text(row, R.id.sleepEndTime) + " " + text(row, R.id.sleep_time_hour)
                        + ":" + text(row, R.id.sleep_time_min) + " " + text(row, R.id.restless_sleep_count) + "/"
                        + text(row, R.id.awake_sleep_count));
            }
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Builds the same title text a day row shows: the month, the month suffix string, a space,
     * then the day and the day suffix string.
     */
    private String title(long day) {
        return CalendarManager.changeMonth(day) + mMain.getString(R.string.month_sleepdata) + " "
                + CalendarManager.changeMDay(day) + mMain.getString(R.string.day_sleepdata);
    }

    /** A night as the band records it: minutes of light, restless, sleep, awake, sleep and light from `start`. */
    private static String night(long start) {
        String[] states = {"light", "restless", "sleep", "awake", "sleep", "light"};
        // The lengths add up to 240 minutes: 160 of sleep (100 + 60), 5 restless and 3 awake,
        // which is why test one expects a total of 4:0, 2:40 asleep and 0:8 restless and awake.
        int[] lengths = {60, 5, 100, 3, 60, 12};
        StringBuilder minutes = new StringBuilder();
        long t = start;
        for (int i = 0; i < states.length; i++) {
            for (int m = 0; m < lengths[i]; m++, t += MINUTE) {
                // Each minute becomes a line "yyyy-MM-ddTHH:mm 0 state" in the default time zone;
                // %<tR reuses the same Date for the time.
                minutes.append(String.format("%tFT%<tR 0 %s\n", new Date(t), states[i]));
            }
        }
        return minutes.toString();
    }

    /** The band's minutes uploaded by a sync from the dashboard, as the sync does it. */
    private static void synced(String minutes) throws Exception {
        DATAUTIL.setStringPreference(RuntimeEnvironment.getApplication(), "firmware_version", "1.0.3");
        // The upload is written under a fixed name and read back with the same name, so each call
        // replaces the previous file.
        DATAUTIL.writeDataFile("2021-06-14T00:00:00+00:00", minutes.getBytes(StandardCharsets.US_ASCII));
        File file = DATAUTIL.getDataFile("2021-06-14T00:00:00+00:00");
        String[] got = new String[1];
        // The response arrives on a callback, so a one-element array carries it out of the lambda
        // for the wait below.
        QuadevexClient.esFileRequest(file, new Date(), respData -> got[0] = respData);
        assertTrue(Host.waitFor(() -> got[0] != null, 30));
        DATAUTIL.syncTag = true;
    }

    /** A record already in the store, in the ES server's JSON: from start, minutes long, graph 0 but one restless minute. */
    private static void stored(long start, int minutes) throws Exception {
        JSONArray graph = new JSONArray();
        for (int m = 0; m < minutes; m++) {
            // Only minute 10 is restless (1), which matches restlessCount 1 and totalBadTime 1
            // below.
            graph.put(m == 10 ? 1 : 0);
        }
        // String.format renders a Date in the default zone, so the local offset is subtracted
        // first to get UTC wall-clock text. With an offset of +9h, a local 13:00 start becomes
        // "…T04:00".
        String utc = "%1$tFT%1$tR";
        TimeZone zone = TimeZone.getDefault();
        JSONObject record = new JSONObject()
                .put("start", String.format(utc, new Date(start - zone.getOffset(start))))
                .put("end", String.format(utc, new Date(start + (minutes - 1) * MINUTE - zone.getOffset(start))))
                .put("startIndex", 0).put("endIndex", 0)
                .put("info", new JSONObject().put("graph", graph).put("deepMinute", 30).put("totalTime", minutes)
                        .put("restlessCount", 1).put("wakeupCount", 0).put("totalBadTime", 1));
        DBManager.getInstance(RuntimeEnvironment.getApplication()).updateSleepData(new SleepData(record));
    }

    @Test
    public void todaysNightComesFromTheServerAndItsDetailExpands() throws Exception {
        // today is CalendarManager's value for the current day; half a day before it falls in
        // yesterday, and changeDailyTime turns that point into yesterday's value.
        long today = CalendarManager.getNowDay();
        long yesterday = CalendarManager.changeDailyTime(today - DAY / 2);
        stored(yesterday + 13 * 60 * MINUTE, 90);
        start();
        synced(night(today + 60 * MINUTE));
        openSleep();
        // the user signed up today: today is asked from the server, yesterday is stored, and the list ends at the
        // first day before the sign-up
        assertTrue(Host.waitFor(() -> rows().size() == 5, 20));
        assertEquals("[" + title(today) + ", 01:00-04:59 4:00 1/1, " + title(yesterday) + ", 13:00-14:29 1:30 1/0, "
                + title(CalendarManager.changeDailyTime(yesterday - DAY / 2)) + "]", rows().toString());
        // The night fetched from the server is now in the store with all 240 minutes.
        assertEquals(240, DBManager.getInstance(mMain).getSleepData(today).get(0).getTotalTime());

        // Position 1 is today's record row, just under today's title.
        mList.performItemClick(mList.getAdapter().getView(1, null, mList), 1, 1);
        Intent started = shadowOf(mMain).getNextStartedActivity();
        assertEquals(SleepDetailActivity.class.getName(), started.getComponent().getClassName());
        SleepDetailActivity detail = Robolectric.buildActivity(SleepDetailActivity.class, started).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("4:0 2:40 1/1 0:8 01:00-04:59 " + CalendarManager.getChangeday(today),
                text(screen, R.id.sleep2_time_hour) + ":" + text(screen, R.id.sleep2_time_min) + " "
                + text(screen, R.id.sleep2_for_time_hour) + ":" + text(screen, R.id.sleep2_for_time_min) + " "
                + text(screen, R.id.sleep2_restless_count) + "/" + text(screen, R.id.sleep2_awake_count) + " "
                + text(screen, R.id.sleep2_restless_and_awake_hour) + ":" + text(screen, R.id.sleep2_restless_and_awake_min) + " "
                + text(screen, R.id.sleep_start_time_graph) + "-" + text(screen, R.id.sleep_end_time_graph) + " "
                + text(screen, R.id.sleep_page_today_date));
        ViewGroup graph = (ViewGroup) detail.findViewById(R.id.have_sleep_child);
        // The graph has one child view per recorded minute, 240 for this night.
        assertEquals(240, graph.getChildCount());
        // A positive width means the stored dpWidth from setUp was used to size the bars.
        assertTrue(graph.getChildAt(0).getLayoutParams().width > 0);

        detail.findViewById(R.id.sleep_page_go_btn).performClick();
        // The expand animation needs time to run before the graph detail is visible.
        Host.pass(600);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.item_graph_detail_ui).getVisibility());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.graph_animation_container)).getChildCount());
        detail.findViewById(R.id.sleep_page_go_btn).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.item_selected_ui).getVisibility());
        detail.findViewById(R.id.sleep_back_btn).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void withoutAStoredGraphWidthTheDetailStillExpands() throws Exception {
        // A width of 0 means the graph has no stored width to size the expanded view from.
        SleepDataSharedpreference.getInstance().setDpWidth(0);
        long yesterday = CalendarManager.changeDailyTime(CalendarManager.getNowDay() - DAY / 2);
        stored(yesterday + 60 * MINUTE, 300);
        start();
        openSleep();
        // Row 0 is today's title with no record under it, so yesterday's title is row 1 and its
        // 300-minute record is row 2.
        assertEquals(title(yesterday), rows().get(1));
        mList.performItemClick(mList.getAdapter().getView(2, null, mList), 2, 2);
        SleepDetailActivity detail = Robolectric.buildActivity(SleepDetailActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.sleep_page_go_btn).performClick();
        Host.pass(600);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.item_graph_detail_ui).getVisibility());
    }

    @Test
    public void theDetailReadsTheGraphOfAOneMinuteNight() throws Exception {
        // A graph string holding a single minute still yields a one-element list.
        assertEquals(Collections.singletonList(2), DATAUTIL.getSleepGraph("[2]"));
    }

    @Test
    public void theFooterGoesBackTwoWeeksAndAPullAtTheTopComesForward() throws Exception {
        long today = CalendarManager.getNowDay();
        // get14days(today)[13] is taken as the oldest day of the first page; half a day before it
        // lies in the previous two weeks, whose 14 days this call returns.
        long[] earlier = CalendarManager.get14days(CalendarManager.get14days(today)[13] - DAY / 2);
        // A 60-minute record from 23:00 shows as "23:00-23:59 1:00 1/0".
        stored(earlier[2] + 23 * 60 * MINUTE, 60);
        start();
        openSleep();
        assertEquals(title(today), rows().get(0));
        // The first page holds only the 14 day titles, because the one record lies two weeks
        // earlier.
        assertEquals(14, rows().size());

        // The footer is the adapter's last position, past the day rows.
        View footer = ((HeaderViewListAdapter) mList.getAdapter()).getView(mList.getAdapter().getCount() - 1, null, mList);
        footer.performClick();
        assertTrue(Host.waitFor(() -> rows().get(0).equals(title(earlier[0])), 20));
        assertEquals(title(earlier[2]), rows().get(2));
        assertEquals("23:00-23:59 1:00 1/0", rows().get(3));
        // Fifteen rows: the 14 titles of the earlier page plus its one record.
        assertEquals(15, rows().size());
        // The action bar names the range of the page that is shown.
        assertTrue(mMain.getSupportActionBar().getTitle().toString().contains(CalendarManager.changeSleepDis(earlier[0])));

        // the user scrolls back up to the top and on past it
        mList.setSelection(5);
        Host.pass(200);
        float x = mList.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y = 100 and moves 10 px down per step, 100 steps to y = 1100,
        // with time passing between moves so the list scrolls past its top.
        mList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int i = 1; i <= 100; i++) {
            mList.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 100 + i * 10, 0));
            Host.pass(100);
        }
        mList.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x, 1100, 0));
        // The pull shows the loading toast before the newer page comes back.
        assertEquals(mMain.getString(R.string.sleep_page_call_loading), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.waitFor(() -> rows().get(0).equals(title(today)), 20));
        // Back on the current two weeks, the earlier record is no longer listed.
        assertFalse(rows().contains("23:00-23:59 1:00 1/0"));
    }
}
