package com.quadevex.arki.manager;

import org.joda.time.DateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *
 *  날짜 / 시간 변환을 담당하는 클래스
 *
 *  Times are epoch milliseconds in the default time zone. Period starts are local midnights
 *  (hour starts for hourly); a week starts on the locale's first day of week, as in
 *  COMMONUTIL.getWeeklyData. Day, week and month ends are the start plus the period's length in
 *  whole days minus 1 ms.
 */

public class CalendarManager {

    private static final long DAY_MILL = 24 * 60 * 60 * 1000L;

    private CalendarManager() {
    }

    private static Calendar getCalendar(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static long addDays(long time, int days) {
        Calendar cal = getCalendar(time);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTimeInMillis();
    }

    /**
     * 기간 시작 시각 (hour, day, week, month)
     */
    public static long changeHourly(long time) {
        Calendar cal = getCalendar(time);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static long changeDailyTime(long time) {
        Calendar cal = getCalendar(changeHourly(time));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        return cal.getTimeInMillis();
    }

    public static long changeWeeklyTime(long time) {
        Calendar cal = getCalendar(changeDailyTime(time));
        return addDays(cal.getTimeInMillis(), -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
    }

    public static long changeMonthlyTime(long time) {
        Calendar cal = getCalendar(changeDailyTime(time));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis();
    }

    public static long getDay(long time) {
        return changeDailyTime(time);
    }

    public static long changeNowDay(Date date) {
        return changeDailyTime(date.getTime());
    }

    public static long getDayStartMill(long time) {
        return changeDailyTime(time);
    }

    public static long getDayEndMill(long time) {
        return changeDailyTime(time) + DAY_MILL - 1;
    }

    public static long getWeekStartMill(long time) {
        return changeWeeklyTime(time);
    }

    public static long getWeekEndtMill(long time) {
        return changeWeeklyTime(time) + 7 * DAY_MILL - 1;
    }

    public static long getMonthStartMill(long time) {
        return changeMonthlyTime(time);
    }

    // whole days, so the trend screen's 31-slot day loops never see a 32nd step
    public static long getMonthEndMill(long time) {
        return changeMonthlyTime(time) + getCalendar(time).getActualMaximum(Calendar.DAY_OF_MONTH) * DAY_MILL - 1;
    }

    /**
     * 트렌드 탭 전환: the selected period start of one tab becomes the key of the other tab's bar,
     * the enclosing period going up and the period's first sub-period going down.
     */
    public static long changeHourlyFromDaily(long time) {
        return changeHourly(time);
    }

    public static long changeHourlyFromWeekly(long time) {
        return changeHourly(time);
    }

    public static long changeHourlyFromMonthly(long time) {
        return changeHourly(time);
    }

    public static long changeDailyFromHourly(long time) {
        return changeDailyTime(time);
    }

    public static long changeDailyFromWeekly(long time) {
        return changeDailyTime(time);
    }

    public static long changeDailyFromMonthly(long time) {
        return changeDailyTime(time);
    }

    public static long changeWeeklyFromHourly(long time) {
        return changeWeeklyTime(time);
    }

    public static long changeWeeklyFromDaily(long time) {
        return changeWeeklyTime(time);
    }

    public static long changeWeeklyFromMonthly(long time) {
        return changeWeeklyTime(time);
    }

    public static long changeMonthlyFromEverywhere(long time) {
        return changeMonthlyTime(time);
    }

    /**
     * 수면 리스트 2주치 날짜: the given day first, then one day back per index.
     */
    public static long[] get14days(long time) {
        long[] days = new long[14];
        long day = changeDailyTime(time);
        for (int i = 0; i < days.length; i++) {
            days[i] = addDays(day, -i);
        }
        return days;
    }

    public static boolean isToday(long time) {
        return changeDailyTime(time) == getNowDay();
    }

    /**
     * True while now lies in the seven days from the given date (month is 0-based).
     */
    public static boolean isThisWeek(int year, int month, int day) {
        long start = changeMill(year, month, day);
        long now = System.currentTimeMillis();
        return now >= start && now < addDays(start, 7);
    }

    /**
     * 현재 시각
     */
    public static long getNowDay() {
        return changeDailyTime(System.currentTimeMillis());
    }

    public static long getRealNowToday() {
        return getNowDay();
    }

    // a day start: the trend screen reads today's hourly keys at this value plus whole hours
    public static long getRealNowTimeMill() {
        return getNowDay();
    }

    public static long getRealNowTimeSecondMill() {
        return System.currentTimeMillis();
    }

    public static long getNowHour() {
        return changeHourly(System.currentTimeMillis());
    }

    public static int getNowMin() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    }

    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getTodayHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static String getToday() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static String getTodayKrEvent() {
        return getToday();
    }

    public static String getTodayKr() {
        return getChangedayKr(System.currentTimeMillis(), false);
    }

    // today's start without millis, as the upload's syncDate: 2016-03-05T00:00:00+09:00
    public static String getRealNowTodayServer() {
        return new DateTime(getNowDay()).toString("yyyy-MM-dd'T'HH:mm:ssZZ");
    }

    /**
     * 생년월일 (month is 0-based in, 1-based out)
     */
    public static long changeMill(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day);
        return cal.getTimeInMillis();
    }

    public static int getBirthYear(long time) {
        return getCalendar(time).get(Calendar.YEAR);
    }

    public static int changeBirthYear(long time) {
        return getBirthYear(time);
    }

    public static String changeBirthMonth(long time) {
        return String.valueOf(getCalendar(time).get(Calendar.MONTH) + 1);
    }

    public static String changeBirthDay(long time) {
        return String.valueOf(getCalendar(time).get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 화면 표시용 문자열
     */
    public static int changeHour(long time) {
        return getCalendar(time).get(Calendar.HOUR_OF_DAY);
    }

    public static String changeDay(long time) {
        return format(time, "d");
    }

    public static String changeMDay(long time) {
        return format(time, "d");
    }

    public static String changeMonth(long time) {
        return format(time, "M");
    }

    public static String changeYear(long time) {
        return format(time, "yyyy");
    }

    public static String changeWeek(long time) {
        return format(time, "MM.dd");
    }

    public static String changeTestDate(long time) {
        return format(time, "HH:mm");
    }

    public static String getChangeday(long time) {
        return format(time, "yyyy.MM.dd");
    }

    public static String changeSleepDis(long time) {
        return format(time, "yyyy.MM.dd");
    }

    public static String getChangedayKr(long time, boolean withYear) {
        return format(time, withYear ? "yyyy.MM.dd" : "MM.dd");
    }

    public static String getChangedayKrHourly(long time) {
        return format(time, "MM.dd HH:00");
    }

    public static long getChangedayKrMonthly(long time, int day) {
        return addDays(getMonthStartMill(time), day);
    }

    public static String getWeeklyString(long time, boolean withYear) {
        long start = getWeekStartMill(time);
        return getChangedayKr(start, withYear) + " - " + getChangedayKr(addDays(start, 6), withYear);
    }

    public static String getMonthlyString(long time) {
        return format(time, "yyyy.MM");
    }

    public static String getMonthlyStringWeekForm(long time) {
        return getMonthlyString(time) + " ";
    }

    // week is the slot of the 7-day steps from month start
    public static String getChangeWeeklyKr(long time, int week) {
        return "W" + (week + 1);
    }

    public static String getChangeHourKr(long time) {
        return format(time, "h");
    }

    public static String getChangeHourKrUnit(long time) {
        return " " + new SimpleDateFormat("a").format(new Date(time));
    }

    public static String zeroPlusTime(int time) {
        return String.format(Locale.US, "%02d", time);
    }
}
