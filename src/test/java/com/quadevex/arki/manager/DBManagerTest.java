/*
 * Checks how the local store files data by day, with the default zone pinned to GMT+9. Sleep
 * records built from server-shaped JSON are read back under the local day they end on, and are
 * replaced when the same start and end arrive again. They are also gathered into a two-week list
 * counted back from a given day. Hourly trend rows come back one per hour and are overwritten by a
 * second update for the same day.
 */
package com.quadevex.arki.manager;

import com.quadevex.arki.model.HourlyStepData;
import com.quadevex.arki.model.SleepData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The store keeps what the ES server sends (sleep records and hourly step rows, in the server's
 * JSON shapes) and gives it back by day, in a fixed zone (GMT+9).
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private TimeZone mZone;
    private DBManager mDb;

    @Before
    public void setUp() {
        // The default zone is saved here and restored in tearDown because TimeZone.setDefault is
        // JVM-wide and would otherwise carry into later tests.
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        mDb = DBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    /**
     * Builds a whole local hour in the pinned GMT+9 zone; the month is 1-based and shifted for
     * Calendar, and clear() zeroes seconds and milliseconds, so local(2016, 3, 5, 7) is exactly
     * 2016-03-04 22:00 UTC.
     */
    private static long local(int year, int month, int day, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, hour, 0);
        return cal.getTimeInMillis();
    }

    private static SleepData sleep(String start, String end, int totalTime) throws Exception {
        // The JSON uses org.json's lenient syntax with unquoted keys and single quotes; only
        // start, end and totalTime vary, and the first test expects deepMinute 120.5 back as a
        // deep start of 121.
        return new SleepData(new JSONObject("{start:'" + start + "', end:'" + end + "', startIndex:3, endIndex:513,"
                + " info:{graph:[0,1,2,0], deepMinute:120.5, totalTime:" + totalTime + ", restlessCount:4,"
                + " wakeupCount:1, totalBadTime:35}}"));
    }

    @Test
    public void sleepRecordsAreFiledUnderTheLocalDayTheyEnd() throws Exception {
        // 2016-03-04 22:10 UTC to 03-05 06:40 UTC is 03-05 07:10 to 15:40 here
        mDb.updateSleepData(sleep("2016-03-04T22:10", "2016-03-05T06:40", 510));
        // Midnight of 03-05 finds the record whose end, 15:40 local, falls on that day.
        ArrayList<SleepData> day = mDb.getSleepData(local(2016, 3, 5, 0));
        assertEquals(1, day.size());
        assertEquals(510, day.get(0).getTotalTime());
        assertEquals(121, day.get(0).getDeepStart());
        assertEquals("[0,1,2,0]", day.get(0).getSleepGraph());
        // A day with no record gives null, not an empty list.
        assertNull(mDb.getSleepData(local(2016, 3, 4, 0)));

        // the same record again replaces it; another day's record with the same start is kept apart
        mDb.updateSleepData(sleep("2016-03-04T22:10", "2016-03-05T06:40", 500));
        mDb.updateSleepData(sleep("2016-03-04T22:10", "2016-03-06T06:40", 1950));
        assertEquals(500, mDb.getSleepData(local(2016, 3, 5, 0)).get(0).getTotalTime());
        assertEquals(1950, mDb.getSleepData(local(2016, 3, 6, 0)).get(0).getTotalTime());

        // two weeks back from 03-06: entry 0 is 03-06, entry 1 is 03-05, entry 2 has nothing
        assertEquals(1950, mDb.getTwoWeekSleepData(local(2016, 3, 6, 0)).get(0).getArrayList().get(0).getTotalTime());
        assertEquals(500, mDb.getTwoWeekSleepData(local(2016, 3, 6, 0)).get(1).getArrayList().get(0).getTotalTime());
        // An empty day in the two-week list is an entry whose list is null.
        assertNull(mDb.getTwoWeekSleepData(local(2016, 3, 6, 0)).get(2).getArrayList());
    }

    private static JSONArray trend(String day, int base) throws Exception {
        JSONObject row = new JSONObject().put("day", day);
        // Every key gets 24 hourly slots; pedo holds base + hour and hunch holds 2, so with base
        // 1000 the slot for hour 7 holds 1007.
        for (String key : new String[]{"pedo", "high_power", "hunch", "drag", "phone", "slow", "sleeping", "walking", "other"}) {
            JSONArray slots = new JSONArray();
            for (int hour = 0; hour < 24; hour++) {
                slots.put(key.equals("pedo") ? base + hour : key.equals("hunch") ? 2 : 0);
            }
            row.put(key, slots);
        }
        return new JSONArray().put(row);
    }

    @Test
    public void hourlyRowsHoldOneSlotAnHourAndAreUpdatedInPlace() throws Exception {
        // Before any trend update the store gives null rather than an empty list.
        assertNull(mDb.getAllHourlyStepCount());
        mDb.updateHourlyStepCount(trend("2016-03-05", 100));
        mDb.updateHourlyStepCount(trend("2016-03-05", 1000));
        ArrayList<HourlyStepData> rows = mDb.getAllHourlyStepCount();
        // Two updates for the same day still leave 24 rows, so the second overwrote the first's
        // values instead of adding rows.
        assertEquals(24, rows.size());
        // Row 7 is 07:00 local on 03-05, and its 1007 comes from the second update's base of 1000.
        assertEquals(local(2016, 3, 5, 7), rows.get(7).getStepDataTime());
        assertEquals(1007, rows.get(7).getStepDataCount());
        assertEquals(2, rows.get(7).getStepDataHunch());
    }
}
