/*
 * Checks CalendarManager's period arithmetic: truncating a time to its hour, day, week or month,
 * the last millisecond of each period, the 14-day list used for paging, and conversions between
 * the keys of the hourly, daily, weekly and monthly tabs. setUp fixes the JVM default time zone
 * and locale, which these results depend on, and tearDown restores them so other tests are
 * unaffected. Expected times are built with the helper at, so they come from Calendar rather than
 * from the code under test.
 */
package com.quadevex.arki.manager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Period rules of the walking trend and sleep screens, in a fixed zone without DST (GMT+9) and the
 * Korean locale, whose weeks start on Sunday.
 */
public class CalendarManagerTest {

    /**
     * One day in millis; exact here because the fixed zone has no DST.
     */
    private static final long DAY = 86400000L;
    private TimeZone mZone;
    private Locale mLocale;

    @Before
    public void setUp() {
        // The defaults are saved before they change, as they are JVM-wide.
        mZone = TimeZone.getDefault();
        mLocale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        Locale.setDefault(Locale.KOREA);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
        Locale.setDefault(mLocale);
    }

    private static long at(int year, int month, int day, int hour, int min) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes seconds and millis, so results fall on exact minute boundaries; month is
        // 1-based here and converted for Calendar.
        cal.clear();
        cal.set(year, month - 1, day, hour, min);
        return cal.getTimeInMillis();
    }

    @Test
    public void periodStartsAndEndsAcrossYearBoundary() {
        // The extra 1234 ms checks that truncation also drops milliseconds.
        long t = at(2016, 1, 1, 15, 42) + 1234; // a Friday
        assertEquals(at(2016, 1, 1, 15, 0), CalendarManager.changeHourly(t));
        assertEquals(at(2016, 1, 1, 0, 0), CalendarManager.changeDailyTime(t));
        // The day ends at the last millisecond before the next midnight.
        assertEquals(at(2016, 1, 2, 0, 0) - 1, CalendarManager.getDayEndMill(t));
        // the week began on Sunday of the previous year
        long week = CalendarManager.getWeekStartMill(t);
        assertEquals(at(2015, 12, 27, 0, 0), week);
        // Saturday 23:59 still belongs to that week; Sunday 00:00 starts the next one.
        assertEquals(week, CalendarManager.changeWeeklyTime(at(2016, 1, 2, 23, 59)));
        assertEquals(at(2016, 1, 3, 0, 0), CalendarManager.changeWeeklyTime(at(2016, 1, 3, 0, 0)));
        long weekEnd = CalendarManager.getWeekEndtMill(t);
        assertEquals(week + 7 * DAY - 1, weekEnd);
        assertTrue(weekEnd >= week + 6 * DAY && weekEnd < week + 7 * DAY);
        // months: December ends where January starts, February 2016 has 29 days
        assertEquals(at(2015, 12, 1, 0, 0), CalendarManager.getMonthStartMill(at(2015, 12, 31, 23, 59)));
        assertEquals(at(2016, 1, 1, 0, 0) - 1, CalendarManager.getMonthEndMill(at(2015, 12, 31, 23, 59)));
        assertEquals(at(2016, 3, 1, 0, 0) - 1, CalendarManager.getMonthEndMill(at(2016, 2, 10, 8, 0)));
        assertEquals(at(2016, 2, 1, 0, 0), CalendarManager.changeMonthlyTime(at(2016, 2, 29, 12, 0)));
        // The second argument counts days from the month's first day: Feb 1 plus 28 days is Feb 29
        // in this leap year.
        assertEquals(at(2016, 2, 29, 0, 0), CalendarManager.getChangedayKrMonthly(at(2016, 2, 10, 8, 0), 28));
    }

    @Test
    public void get14daysGoesBackFromTheGivenDayAndJoinsTheNextWindow() {
        // Fourteen midnights going back from the given day's own midnight; the time of day is
        // dropped.
        long[] days = CalendarManager.get14days(at(2016, 3, 5, 17, 30));
        assertEquals(14, days.length);
        assertEquals(at(2016, 3, 5, 0, 0), days[0]);
        for (int i = 1; i < days.length; i++) {
            assertEquals(days[i - 1] - DAY, days[i]);
            assertEquals(days[i], CalendarManager.changeDailyTime(days[i]));
        }
        // Mar 5 minus 13 days crosses Feb 29 and lands on Feb 21.
        assertEquals(at(2016, 2, 21, 0, 0), days[13]);
        // the load-more button steps the window back by 14 days
        assertEquals(days[13] - DAY, CalendarManager.get14days(days[0] - 14 * DAY)[0]);
    }

    @Test
    public void changeHourGivesTheHourOfDay() {
        assertEquals(0, CalendarManager.changeHour(at(2016, 3, 5, 0, 0)));
        assertEquals(5, CalendarManager.changeHour(at(2016, 3, 5, 5, 59)));
        assertEquals(23, CalendarManager.changeHour(at(2016, 3, 5, 23, 59)));
    }

    @Test
    public void nowDayIsTodaysMidnightWithZeroMillis() {
        long now = System.currentTimeMillis();
        long today = CalendarManager.getNowDay();
        assertEquals(CalendarManager.changeDailyTime(now), today);
        // today % 1000 checks that the milliseconds part is zero.
        assertEquals(0, today % 1000);
        // One millisecond before today's midnight already counts as not today.
        assertTrue(CalendarManager.isToday(now) && !CalendarManager.isToday(today - 1));
    }

    @Test
    public void tabSwitchesLandOnTheOtherTabsKeys() {
        long hour = at(2016, 1, 1, 15, 0);
        long day = CalendarManager.changeDailyTime(hour);
        long week = CalendarManager.changeWeeklyTime(hour);
        long month = CalendarManager.changeMonthlyTime(hour);
        // up: the enclosing period's key
        assertEquals(day, CalendarManager.changeDailyFromHourly(hour));
        assertEquals(week, CalendarManager.changeWeeklyFromHourly(hour));
        assertEquals(week, CalendarManager.changeWeeklyFromDaily(day));
        // Saturday Jan 2, the last day of the week, still maps to January.
        assertEquals(month, CalendarManager.changeMonthlyFromEverywhere(week + 6 * DAY));
        // down: the period's first sub-period, which goes back up to the same key
        assertEquals(day, CalendarManager.changeHourlyFromDaily(day));
        // The week's first hour maps back up to the week key, since the week starts at Sunday
        // midnight.
        assertEquals(week, CalendarManager.changeDailyFromHourly(CalendarManager.changeHourlyFromWeekly(week)));
        assertEquals(week, CalendarManager.changeWeeklyFromDaily(CalendarManager.changeDailyFromWeekly(week)));
        assertEquals(month, CalendarManager.changeMonthlyFromEverywhere(CalendarManager.changeDailyFromMonthly(month)));
        assertEquals(month, CalendarManager.changeHourlyFromMonthly(month));
        // the week holding the 1st, which here began in December
        assertEquals(at(2015, 12, 27, 0, 0), CalendarManager.changeWeeklyFromMonthly(month));
    }
}
