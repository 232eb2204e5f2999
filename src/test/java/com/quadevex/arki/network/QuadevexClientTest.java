/*
 * Drives QuadevexClient end to end against a running server. Minute lines are written to a data
 * file and uploaded, then sleep and hourly-trend fetches fill DBManager, and the stored records
 * are checked against totals worked out from those minutes. Each request answers through a
 * listener, so the helpers park the answer in a one-element array and poll with Host.waitFor until
 * it arrives. Other tests cover a stable server id per user, a sleep-page fetch with milliseconds
 * in its time, and the replies for no data, a bad file or an unreachable server.
 */
package com.quadevex.arki.network;

import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.manager.DBManager;
import com.quadevex.arki.model.HourlyStepData;
import com.quadevex.arki.model.SleepData;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.ParseLoginConfig;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's client of the ES server against the running replacement (stubs/server/vendor.js): a band data file
 * goes up, and the sleep records and hourly trends that the server computes from its minutes come back into the
 * app's store. The phone is in Seoul (UTC+9, no daylight saving).
 */
@RunWith(RobolectricTestRunner.class)
public class QuadevexClientTest {

    private TimeZone mZone;
    private DateTimeZone mJodaZone;
    private DBManager mDb;

    @Before
    public void setUp() {
        // The java.util and Joda defaults are both saved and set to Seoul, so code using either
        // library sees the same local day; tearDown restores both.
        mZone = TimeZone.getDefault();
        mJodaZone = DateTimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Seoul"));
        mDb = DBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
        DateTimeZone.setDefault(mJodaZone);
    }

    /**
     * A Seoul wall-clock minute in June 2021 with seconds and milliseconds cleared; local(14, 0,
     * 0) is the start of the 14th in Seoul.
     */
    private static long local(int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2021, Calendar.JUNE, day, hour, minute);
        return cal.getTimeInMillis();
    }

    /** A night ending on June `day`: 23:50 light 10, 00:00 restless 5, sleep 30, still 3, awake 2, light 20. */
    private static String night(int day) {
        StringBuilder sb = new StringBuilder();
        String[] states = {"light", "restless", "sleep", "still", "awake", "light"};
        int[] lengths = {10, 5, 30, 3, 2, 20};
        // The night starts at 23:50 on the day before and runs 10+5+30+3+2+20 = 70 minutes, so its
        // last line is 00:59 on the given day; every line has 0 steps.
        long t = local(day - 1, 23, 50);
        for (int i = 0; i < states.length; i++) {
            for (int m = 0; m < lengths[i]; m++, t += 60000) {
                // Formats each minute in the default Seoul zone as yyyy-MM-ddTHH:mm, followed by
                // the step count and the state.
                sb.append(String.format("%tY-%<tm-%<tdT%<tH:%<tM 0 %s\n", new Date(t), states[i]));
            }
        }
        return sb.toString();
    }

    /** Uploads the minutes as the sync does (a data file named by the last sync) and returns the listener's word. */
    private static String upload(String minutes) throws Exception {
        // the sync has read the band's firmware version before it uploads
        DATAUTIL.setStringPreference(RuntimeEnvironment.getApplication(), "firmware_version", "1.0.3");
        String name = "2021-06-14T00:00:00+00:00";
        DATAUTIL.writeDataFile(name, minutes.getBytes(StandardCharsets.US_ASCII));
        File file = DATAUTIL.getDataFile(name);
        final String[] got = new String[1];
        // The listener's reply is the word the tests compare with "success" or "error".
        QuadevexClient.esFileRequest(file, new Date(), respData -> got[0] = respData);
        Host.waitFor(() -> got[0] != null, 30);
        return got[0];
    }

    private static String serverId() throws Exception {
        // The sentinel is "none" rather than null because an unreachable server answers with a
        // null id, and that null must still end the wait.
        final String[] got = {"none"};
        QuadevexClient.esLoginRequest(userId -> got[0] = userId);
        Host.waitFor(() -> !"none".equals(got[0]), 30);
        return got[0];
    }

    private static String sleep(long day) throws Exception {
        final String[] got = new String[1];
        QuadevexClient.getSleep(day, respData -> got[0] = respData);
        Host.waitFor(() -> got[0] != null, 30);
        return got[0];
    }

    private SleepData sleepStartingAt(long day, long start) {
        ArrayList<SleepData> list = mDb.getSleepData(day);
        // A null list, as for a day with no records, gives null just like a missing start.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getSleepStart() == start) {
                return list.get(i);
            }
        }
        return null;
    }

    private HourlyStepData hour(long time) {
        ArrayList<HourlyStepData> all = mDb.getAllHourlyStepCount();
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.get(i).getStepDataTime() == time) {
                return all.get(i);
            }
        }
        return null;
    }

    @Test
    public void eachParseUserHasOneStableServerId() throws Exception {
        Host.newUser();
        String id = serverId();
        assertNotNull(id);
        assertEquals(id, serverId());
        Host.newUser();
        assertNotEquals(id, serverId());
    }

    @Test
    public void uploadedMinutesComeBackAsSleepRecordsAndHourlyTrends() throws Exception {
        Host.newUser();
        StringBuilder walk = new StringBuilder();
        for (int m = 0; m < 45; m++) {
            // Minutes 08:00–08:29 walk at 110 steps, 08:30–08:39 hunch at 80 and 08:40–08:44 stand
            // still, so the hour holds 30×110 + 10×80 = 4100 steps and 10 hunched minutes.
            walk.append(String.format("2021-06-14T08:%02d %d %s\n", m, m < 30 ? 110 : m < 40 ? 80 : 0,
                    m < 30 ? "walk" : m < 40 ? "hunch" : "still"));
        }
        // These static values equal the totals of the walk above, 4100 steps and 10 hunched
        // minutes.
        DATAUTIL.newTrendStepCount = 4100;
        DATAUTIL.newEventHunch = 10;
        assertEquals("success", upload(night(14) + walk));
        // the counts are kept under today's day, shown on the about-me page
        String page = new Scanner(new URL(RuntimeEnvironment.getApplication().getString(R.string.user_info_url)
                + "update_info_en.html?userId=" + serverId()).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The Scanner's \A delimiter makes the whole page a single token.
        assertTrue(page, page.contains(String.format("%tF: 4100 steps", new Date())));

        long day = local(14, 0, 0);
        // getSleep answers "Success" with a capital, unlike the upload and the sleep-page fetch.
        assertEquals("Success", sleep(day));
        SleepData night = sleepStartingAt(day, local(13, 23, 50));
        assertEquals(local(14, 0, 59), night.getSleepEnd());
        // The indexes are minutes of the day: 23:50 is 23×60+50 = 1430 and 00:59 is 59, and the
        // total covers all 70 minutes.
        assertEquals(1430, night.getSleepStartIndex());
        assertEquals(59, night.getSleepEndIndex());
        assertEquals(70, night.getTotalTime());
        // Deep start 30 is the 30 sleep minutes; the single restless run and single awake run give
        // the two counts, and bad time 10 is 5 restless + 3 still + 2 awake.
        assertEquals(30, night.getDeepStart());
        assertEquals(1, night.getRestlessCount());
        assertEquals(1, night.getWakeupCount());
        assertEquals(10, night.getSleepBadTime());
        // The graph opens with the ten light minutes as 0 and the five restless ones as 1, then
        // shows the first deep-sleep minute as 0.
        assertTrue(night.getSleepGraph().startsWith("[0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,0,"));

        QuadevexClient.stepCountDataRequest(day);
        // stepCountDataRequest takes no listener, so the test polls the store until the 08:00 row
        // appears and asserts that the wait succeeded.
        assertTrue(Host.waitFor(() -> hour(local(14, 8, 0)) != null, 30));
        HourlyStepData eight = hour(local(14, 8, 0));
        assertEquals(4100, eight.getStepDataCount());
        // High power is the 30 walk minutes, walking is walk plus hunch (40), and other is the 5
        // still minutes.
        assertEquals(30, eight.getHighPowerTime());
        assertEquals(10, eight.getStepDataHunch());
        assertEquals(40, eight.getStepDataWalking());
        assertEquals(5, eight.getStepDataOther());
        HourlyStepData midnight = hour(local(14, 0, 0));
        // Hour 00 holds restless 5 + sleep 30 + awake 2 + light 20 = 57 sleeping minutes and
        // counts the 3 still minutes as other; the first 10 light minutes fall in the hour before.
        assertEquals(57, midnight.getStepDataSleeping());
        assertEquals(3, midnight.getStepDataOther());
        assertEquals(0, midnight.getStepDataCount());
    }

    @Test
    public void sleepPageFetchesADayForTheServerIdEvenWithMillisecondsInTheTime() throws Exception {
        Host.newUser();
        assertEquals("success", upload(night(21)));
        final String[] got = new String[1];
        // The 321 ms past midnight check that the day is still found; this fetch answers in
        // lowercase, "success".
        QuadevexClient.getSleepForSleepPage(RuntimeEnvironment.getApplication(), local(21, 0, 0) + 321, serverId(),
                respData -> got[0] = respData);
        Host.waitFor(() -> got[0] != null, 30);
        assertEquals("success", got[0]);
        // The night ending on the 21st is filed under that day, though it starts on the 20th.
        assertEquals(70, sleepStartingAt(local(21, 0, 0), local(20, 23, 50)).getTotalTime());
    }

    @Test
    public void failPaths() throws Exception {
        Host.newUser();
        // nothing uploaded: the day gets an empty placeholder record, and no hourly rows
        long day = local(25, 0, 0);
        QuadevexClient.stepCountDataRequest(day);
        assertEquals("Success", sleep(day));
        // With nothing uploaded, the placeholder record starts at the day's own midnight and has a
        // total time of 0.
        assertEquals(0, sleepStartingAt(day, day).getTotalTime());
        final String[] page = new String[1];
        QuadevexClient.getSleepForSleepPage(RuntimeEnvironment.getApplication(), day - 86400000L, serverId(),
                respData -> page[0] = respData);
        Host.waitFor(() -> page[0] != null, 30);
        assertEquals("success", page[0]);
        assertEquals(0, sleepStartingAt(day - 86400000L, day - 86400000L).getTotalTime());
        // The earlier hourly request gets Host.pass(1000) before the check that it stored no row
        // for the day.
        Host.pass(1000);
        assertNull(hour(day));

        // a file that is not band minutes is refused
        assertEquals("error", upload("2021-06-25T08:00 12 running\n"));

        // the server can't be reached: no id, so nothing is uploaded or fetched
        ParseLoginConfig.ES_LOGIN_SERVER_URL = "http://127.0.0.1:9/";
        // The id listener still answers, with null, so the wait ends instead of running out its
        // limit.
        assertNull(serverId());
        assertEquals("error", upload(night(25)));
        assertEquals("error", sleep(day));
    }
}
