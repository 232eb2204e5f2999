/*
 * Drives MainActivity under Robolectric through the drawer's walking trend page and checks the
 * BarChart and the figures beside it. setUp saves a user with height, weight, gender and birth,
 * which the distance and calorie figures use. A test writes hourly rows into DBManager, built by
 * `day`, then `openTrend` builds the activity, sets today's step count and opens the trend. `tab`
 * and `drag` give the input, each followed by Host.pass, and `text` and `shares` read the figures
 * shown.
 */
package com.quadevex.arki.fragment;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.manager.DBManager;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;
import com.quadevex.arki.util.UNITUTIL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The walking trend as the drawer opens it: the stored hourly rows by hour, day, week and month, the centred bar's
 * figures, a drag moving the selection, and an empty store.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkingTrendTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ParseUser mUser;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        Host.grantAll();
        mUser = Host.newUser();
        mUser.put("name", "Kim");
        mUser.put("height", 180);
        mUser.put("weight", 70.0);
        mUser.put("gender", 1);
        mUser.put("birth", 315532800000L);
        mUser.save();
        SleepDataSharedpreference.getInstance().setAutoChecked(true);
        SleepDataSharedpreference.getInstance().setOverlayCheck(true);
    }

    /** The logged-in main screen, its dashboard showing the band's steps of today, and the trend opened from its drawer. */
    private BarChart openTrend(int todaySteps) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = main.get();
        Host.pass(1000);
        // The activity is already up when this is set, so the trend opened next takes today's
        // total from it; test one passes 2000, the same as the stored 500 + 1500.
        DATAUTIL.newTrendStepCount = todaySteps;
        ListView drawer = (ListView) mMain.mNavigationDrawerFragment.getView();
        int row = MainActivity.NEWTREND_FRAGMENT;
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        Host.pass(1000);
        Fragment trend = mMain.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(trend instanceof WalkingTrendFragment);
        return (BarChart) mMain.findViewById(R.id.chart1);
    }

    /** One stored day as the ES server sends it: pedo and high_power per local hour, from {hour, steps, minutes}. */
    private static JSONObject day(long midnight, int[][] hours) throws Exception {
        // The day key is the local date as yyyy-MM-dd.
        JSONObject row = new JSONObject().put("day", String.format("%tF", new Date(midnight)));
        for (String key : new String[]{"pedo", "high_power", "hunch", "drag", "phone", "slow", "sleeping", "walking", "other"}) {
            // Each of the nine keys gets 24 hourly slots. pedo takes the given steps and
            // high_power the given minutes, and all other keys and unlisted hours stay 0; if an
            // hour is listed twice, the later entry wins.
            int[] slots = new int[24];
            for (int[] hour : hours) {
                slots[hour[0]] = key.equals("pedo") ? hour[1] : key.equals("high_power") ? hour[2] : 0;
            }
            row.put(key, new JSONArray(slots));
        }
        return row;
    }

    private String text(int id) {
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    private String shares() {
        return text(R.id.new_trend_midnight) + " " + text(R.id.new_trend_dawn) + " " + text(R.id.new_trend_afternoon)
                + " " + text(R.id.new_trend_sunset);
    }

    /** The user drags the chart by bars to the right (earlier bars come into the middle). */
    private static void drag(BarChart chart, int bars) throws Exception {
        // One step is a 13th of the chart's width, taken as one bar's width, so moving by `bars`
        // steps shifts the selection that many bars; a negative count drags left, toward later
        // bars.
        float x = chart.getWidth() / 2f, step = (float) chart.getWidth() / 13;
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + bars * step, 50, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + bars * step, 50, 0));
        Host.pass(200);
    }

    private void tab(int id) throws Exception {
        mMain.findViewById(id).performClick();
        Host.pass(200);
    }

    @Test
    public void eachTabCentresTheSelectedPeriodAndADragSelectsThePreviousDay() throws Exception {
        long today = CalendarManager.getNowDay();
        long yesterday = CalendarManager.changeDailyTime(today - DAY / 2);
        long before = CalendarManager.changeDailyTime(yesterday - DAY / 2);
        DBManager.getInstance(RuntimeEnvironment.getApplication()).updateHourlyStepCount(new JSONArray()
                .put(day(before, new int[][]{{10, 8000, 30}}))
                .put(day(yesterday, new int[][]{{3, 1000, 0}, {9, 3000, 7}, {14, 4000, 20}, {20, 2000, 4}}))
                .put(day(today, new int[][]{{0, 500, 0}, {8, 1500, 9}})));
        BarChart chart = openTrend(2000);
        assertEquals(mMain.getResources().getColor(R.color.new_trend_time_line_text), chart.getXAxis().getTextColor());
        // the daily tab opens on today, in the middle of 13 bars
        assertEquals(String.valueOf(today), chart.getXValue((chart.getLowestVisibleXIndex() + chart.getHighestVisibleXIndex()) / 2));
        assertEquals(CalendarManager.getChangedayKr(today, false), text(R.id.new_trend_date_text));
        assertEquals("2000", text(R.id.new_trend_total_step_text));
        // Today's 500 steps at hour 0 and 1500 at hour 8 split into 25% and 75% of 2000.
        assertEquals("25% 75% 0% 0%", shares());
        // The power hour is the hour with the most high_power minutes: 9 minutes at 08:00 today.
        assertEquals("08:00 9", text(R.id.new_trend_power_hour) + " " + text(R.id.new_trend_power_time));
        // Today's 2000 is 20% of yesterday's 10000, shown as 80% down.
        assertEquals("80%", text(R.id.new_trend_compare));
        assertEquals(mMain.getString(R.string.new_trendpage_percent_down_unit), text(R.id.new_trend_compare_unit));

        drag(chart, 1);
        assertEquals(CalendarManager.getChangedayKr(yesterday, false), text(R.id.new_trend_date_text));
        // Yesterday's hours add up to 1000 + 3000 + 4000 + 2000 = 10000.
        assertEquals("10000", text(R.id.new_trend_total_step_text));
        assertEquals("7.47", text(R.id.new_trend_km_data));
        // The calories come from UNITUTIL with the same 10000 steps and the user saved in setUp.
        assertEquals(UNITUTIL.calculateWalkKcal(10000, mUser), text(R.id.new_trend_kcal_data));
        // Yesterday's 10000 against the day before's 8000 is 25% up.
        assertEquals("25%", text(R.id.new_trend_compare));
        assertEquals(mMain.getString(R.string.new_trendpage_percent_up_unit), text(R.id.new_trend_compare_unit));
        // Hours 3, 9, 14 and 20 fall in the four parts of the day: 1000, 3000, 4000 and 2000 out
        // of 10000.
        assertEquals("10% 30% 40% 20%", shares());
        // 20 minutes at 14:00 is the most among yesterday's 0, 7, 20 and 4.
        assertEquals("14:00 20", text(R.id.new_trend_power_hour) + " " + text(R.id.new_trend_power_time));

        // the hourly tab opens on the first hour of the selected day
        tab(R.id.new_trend_hourly_tab);
        assertEquals(CalendarManager.getChangedayKrHourly(yesterday), text(R.id.new_trend_date_text));
        // Hour 0 of yesterday holds no steps.
        assertEquals("0", text(R.id.new_trend_total_step_text));
        // Dragging three bars left centres hour 3, which holds 1000 steps.
        drag(chart, -3);
        assertEquals(CalendarManager.getChangedayKrHourly(yesterday + 3 * 3600000L), text(R.id.new_trend_date_text));
        assertEquals("1000", text(R.id.new_trend_total_step_text));

        // the week and the month of that day, with the days the store holds in them
        long[] days = {before, yesterday, today};
        // Totals per day: 8000, then 10000, then 2000.
        int[] steps = {8000, 10000, 2000};
        tab(R.id.new_trend_weekly_tab);
        assertEquals(CalendarManager.getWeeklyString(CalendarManager.changeWeeklyTime(yesterday), false), text(R.id.new_trend_date_text));
        // Which of the three days share a week or a month with yesterday depends on the date the
        // test runs, so the expected total is summed rather than fixed.
        assertEquals(String.valueOf(sum(days, steps, CalendarManager.changeWeeklyTime(yesterday), 7)),
                text(R.id.new_trend_total_step_text));
        tab(R.id.new_trend_monthly_tab);
        assertEquals(CalendarManager.getMonthlyString(CalendarManager.changeMonthlyTime(yesterday)),
                text(R.id.new_trend_today_total_date));
        assertEquals(String.valueOf(sum(days, steps, CalendarManager.changeMonthlyTime(yesterday), 0)),
                text(R.id.new_trend_total_step_text));
    }

    /** Steps of the days in the week (7) or the month (0) that starts at start. */
    private static int sum(long[] days, int[] steps, long start, int week) {
        int sum = 0;
        for (int i = 0; i < days.length; i++) {
            // A day counts when its week start (week == 7) or month start (any other value) equals
            // start.
            if (week == 7 ? CalendarManager.changeWeeklyTime(days[i]) == start : CalendarManager.changeMonthlyTime(days[i]) == start) {
                sum += steps[i];
            }
        }
        return sum;
    }

    @Test
    public void withNothingStoredEveryTabAndTouchKeepsAnEmptyChart() throws Exception {
        BarChart chart = openTrend(0);
        for (int id : new int[]{R.id.new_trend_hourly_tab, R.id.new_trend_daily_tab, R.id.new_trend_weekly_tab,
                R.id.new_trend_monthly_tab}) {
            tab(id);
            drag(chart, 1);
            // With nothing stored, the chart has no x values on any tab, even after a drag.
            assertEquals(0, chart.getXValCount());
        }
    }
}
