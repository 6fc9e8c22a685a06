package com.lm.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and day/week/month ranges in the device's time zone.
 */
public class TimeUtils {

    public static final String YYYY_MM_DD_HH_MM_SS_1 = "yyyy-MM-dd HH:mm:ss";
    public static final String YYYY_MM_DD_2 = "yyyy-MM-dd";
    public static final String YYYY_MM_DD_3 = "yyyy-MM-dd HH:mm";
    public static final String HH_MM = "HH:mm";
    public static final String MM_DD_EN = "MM-dd";

    public static String date2String(Date date, String pattern) {
        // A new formatter per call, since SimpleDateFormat is not safe to share across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String milliseconds2String(long millis, String pattern) {
        return date2String(new Date(millis), pattern);
    }

    /**
     * Parses time with pattern; -1 when it does not parse.
     */
    public static long string2Milliseconds(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static long string2Milliseconds(String date) {
        return string2Milliseconds(date, YYYY_MM_DD_2);
    }

    /**
     * Parses time in the fixed zone GMT+zoneHours instead of the device zone.
     */
    public static long string2Milliseconds(String time, String pattern, int zoneHours) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        // The sign comes from the number: 8 gives "GMT+8", -5 gives "GMT-5".
        sdf.setTimeZone(TimeZone.getTimeZone("GMT" + (zoneHours >= 0 ? "+" : "") + zoneHours));
        try {
            return sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static Date string2Date(String time, String pattern) {
        // An unparsable time gives the -1 result, a Date 1 ms before the epoch.
        return new Date(string2Milliseconds(time, pattern));
    }

    /**
     * Localized weekday name of a yyyy-MM-dd date; an empty date means today.
     */
    public static String getDayOfWeek(String date) {
        Date day = StringUtils.isEmpty(date) ? new Date() : string2Date(date, YYYY_MM_DD_2);
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(day);
    }

    /**
     * Part of the day for a greeting: 0 before 6:00, 1 morning, 2 noon (11-13), 3 afternoon,
     * 4 from 18:00.
     */
    public static int getTodayFlag(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // e.g. 12:30 gives 2 and 18:00 gives 4.
        if (hour < 6) {
            return 0;
        } else if (hour < 11) {
            return 1;
        } else if (hour < 13) {
            return 2;
        } else if (hour < 18) {
            return 3;
        }
        return 4;
    }

    private static Calendar dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Fields are cleared in the device zone, giving local midnight.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    //当天0点，毫秒
    public static long getFirstDate(long millis) {
        return dayStart(millis).getTimeInMillis();
    }

    //当天23:59:59.999，毫秒
    public static long getLastDate(long millis) {
        Calendar c = dayStart(millis);
        // Next midnight minus 1 ms, which stays right on 23- and 25-hour days.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    //今天0点，秒
    public static int getDayBeginTime() {
        // Seconds since the epoch, cast to int.
        return (int) (getFirstDate(System.currentTimeMillis()) / 1000);
    }

    //今天23:59:59，秒
    public static int getDayEndTime() {
        return (int) (getLastDate(System.currentTimeMillis()) / 1000);
    }

    /**
     * [yesterday 0:00, now] in epoch seconds.
     */
    public static long[] getYesterdayAndTodayTimestamps() {
        Calendar c = dayStart(System.currentTimeMillis());
        c.add(Calendar.DAY_OF_MONTH, -1);
        // Spans 24 to 48 hours depending on the time of day.
        return new long[]{c.getTimeInMillis() / 1000, System.currentTimeMillis() / 1000};
    }

    /**
     * Sleep window of a day in epoch seconds: from 18:00 of the day before to 18:00 of the day.
     * millis 0 means today.
     */
    public static int[] getDaySleepBeginAndEndTime(long millis) {
        Calendar c = dayStart(millis == 0 ? System.currentTimeMillis() : millis);
        // e.g. 10:00 maps to 18:00 the day before through 18:00 that day; 20:00 maps to the same,
        // already ended, window.
        c.set(Calendar.HOUR_OF_DAY, 18);
        int end = (int) (c.getTimeInMillis() / 1000);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return new int[]{(int) (c.getTimeInMillis() / 1000), end};
    }

    //某月天数，month 1-12
    public static int getDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time so only year, month and day 1 count; a leap-year February
        // gives 29.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Every day of a month as "yyyy-MM-dd 00:00:00" (start) or "yyyy-MM-dd 23:59:59" (end).
     */
    public static String[] getMonthTime(String year, String month, boolean start) {
        int days = getDay(Integer.parseInt(year), Integer.parseInt(month));
        String[] times = new String[days];
        for (int i = 0; i < days; i++) {
            // year and month are inserted as given, so "3" stays "3" rather than "03".
            times[i] = String.format(Locale.US, "%s-%s-%02d %s", year, month, i + 1, start ? "00:00:00" : "23:59:59");
        }
        return times;
    }

    /**
     * The seven yyyy-MM-dd dates, Monday to Sunday, of the week holding date.
     */
    public static List<String> getThisWeekDays(String date) {
        Calendar c = Calendar.getInstance();
        c.setTime(string2Date(date, YYYY_MM_DD_2));
        // Days back to Monday: Monday (2) gives 0, Sunday (1) gives 6, Saturday (7) gives 5.
        int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -fromMonday);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(date2String(c.getTime(), YYYY_MM_DD_2));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * The device zone's current offset in whole hours, e.g. 8 for GMT+8.
     */
    public static byte getTimeZone() {
        // Whole hours by truncation: GMT+5:30 gives 5; daylight saving in effect now is included.
        return (byte) (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
    }

    /**
     * Current time for the ring's clock: epoch milliseconds (the zone goes in its own byte).
     */
    public static long getTimeWithZone() {
        // No offset applied; getTimeZone supplies the zone.
        return System.currentTimeMillis();
    }
}
