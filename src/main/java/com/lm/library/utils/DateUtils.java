/*
 * Static helpers that turn date strings, epoch milliseconds and durations into Chinese display
 * text, and convert between strings and timestamps. Parsing and calendar math run in the device's
 * default time zone, whereas longToString, which getWeek and getChatTime call for output, formats
 * in a GMT offset read from TimeUtils. getShortTime and getChatTime each choose one label by
 * testing ranges from the most recent to the oldest. Most parsing methods catch ParseException,
 * print it and return a fallback value; the two daysBetween overloads let it propagate instead.
 */
package com.lm.library.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间处理工具类
 **/

public class DateUtils {

    /**
     * Millisecond lengths: 60,000 for a minute, 3,600,000 for an hour and 86,400,000 for a day,
     * each built from the one before.
     */
    public final static long ONE_MINUTE_MILLIONS = 60 * 1000L;
    public final static long ONE_HOUR_MILLIONS = 60 * ONE_MINUTE_MILLIONS;
    public final static long ONE_DAY_MILLIONS = 24 * ONE_HOUR_MILLIONS;

    /**
     * Parses time with the given pattern and compares it with the current moment; an unparseable
     * string yields the empty string.
     */
    public static String getShortTime(String time, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String shortTime = "";
        try {
            Date date = sdf.parse(time);
            Date now = new Date();
            long current = now.getTime();
            long time2 = date.getTime();
            long minusTime = current - time2;
            // Compares day-of-year only, so a date in the previous calendar year can give a
            // positive or large negative value; the year checks below guard the day-based branches.
            int today2 = calculateDayStatus(date, now);

            // Any future time also lands here, because its difference is negative and so never
            // above ten minutes.
            if (minusTime <= ONE_MINUTE_MILLIONS * 10) {
                shortTime = "刚刚";
            } else if (minusTime < ONE_HOUR_MILLIONS) {
                // Whole minutes, truncated: a difference of 25 min 40 s gives 25分钟前.
                long disTime = minusTime / ONE_MINUTE_MILLIONS;
                shortTime = disTime + "分钟前";
            } else if (today2 == 0 && isSameYear(date, now)) {
                // Reached only when at least an hour has passed but the day of year is still
                // today, so 3 h 20 min ago gives 3小时前.
                long disTime = minusTime / ONE_HOUR_MILLIONS;
                shortTime = disTime + "小时前";
            } else if (today2 == -1 && isSameYear(date, now)) {
                shortTime = "昨天"
                        + DateFormat.format("HH:mm", date);
            } else if (isSameYear(date, now) && today2 < -1) {
                // Earlier days of the same year show month and day only; a date in another year
                // falls through to year and month.
                shortTime = DateFormat.format("MM-dd", date)
                        .toString();
            } else {
                shortTime = DateFormat.format("yyyy-MM",
                        date).toString();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return shortTime;

    }

    /**
     * 把分钟转换成新时间
     *
     * @return 返回字符串格式 ： 2小时3分钟
     */
    public static String getTime(int minute) {
        // Under an hour prints minutes; under a day (1440 minutes) prints hours plus remaining
        // minutes, so 125 gives 2小时5分钟; from a day on only whole days remain, so 1500 gives 1天.
        if (minute < 60) {
            return minute + "分钟";
        } else if (minute < 1440) {
            return minute / 60 + "小时" + minute % 60 + "分钟";
        } else {
            return minute / 1440 + "天";
        }
    }

    /**
     * 判断时间是否为同一年
     */
    public static boolean isSameYear(Date date, Date date1) {
        // Each year is read through a default-zone Calendar, so the answer follows local time
        // rather than UTC.
        Calendar pre = Calendar.getInstance();
        Calendar cur = Calendar.getInstance();
        pre.setTime(date);
        int preYear = pre.get(Calendar.YEAR);
        cur.setTime(date1);
        int YEAR = cur.get(Calendar.YEAR);
        return preYear == YEAR;
    }

    /**
     * 计算两个日期在一年中的天数差；今天为0，昨天为-1，否则为差距天数
     *
     * @param pTime  需要判断的时间
     * @param pTime1 当前时间
     * @return dayIndex
     */
    public static int calculateDayStatus(Date pTime, Date pTime1) {
        int dayIndex;
        Calendar pre = Calendar.getInstance();
        Calendar cur = Calendar.getInstance();
        pre.setTime(pTime);
        int predDay = pre.get(Calendar.DAY_OF_YEAR);
        cur.setTime(pTime1);
        int currentDay = cur.get(Calendar.DAY_OF_YEAR);
        // Subtracts pTime1's day of year from pTime's in the default zone, ignoring the time of
        // day: the 3rd against the 5th of the same month gives -2.
        dayIndex = predDay - currentDay;
        return dayIndex;
    }

    // 获取两个日期之间的间隔天数
    public static int daysBetween(Date now, Date returnDate)
            throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so both values sit at
        // local midnight before they are subtracted.
        Date ds = format.parse(format.format(now));
        Date de = format.parse(format.format(returnDate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(ds);
        long time1 = cal.getTimeInMillis();
        cal.setTime(de);
        long time2 = cal.getTimeInMillis();
        // Whole days truncated toward zero; positive when returnDate is later than now.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        // Converts the long to int through its decimal text, which throws NumberFormatException if
        // the count falls outside the int range.
        return Integer.parseInt(String.valueOf(between_days));
    }

    // 获取给定时间距现在的间隔分钟数，负数时返回1
    public static int minuteBetween(String returnDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long end = 0;
        try {
            // If parsing fails, end stays 0 and the difference is measured from the epoch.
            end = format.parse(returnDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long lon = System.currentTimeMillis() - end;
        // The elapsed milliseconds are passed with 60,000 to ArithUtil.div and the result is cast
        // to int.
        int min = (int) ArithUtil.div(lon, (float) 1000 * 60, 0);

        // A time in the future yields a negative count, which is reported as 1.
        if (min < 0) {
            min = 1;
        }
        return min;
    }

    // 获取两个日期之间的间隔天数
    public static int daysBetween(String now, String returnDate)
            throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // The pattern has no time fields, so each parsed value is local midnight; DateFormat.parse
        // need not consume the whole string, so trailing text after the date is ignored.
        cal.setTime(format.parse(now));
        long time1 = cal.getTimeInMillis();
        cal.setTime(format.parse(returnDate));
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 格式化时间
     *
     * @param format 需要格式化成为的类型
     * @param time   需要被格式化成的时间
     */

    public static String formatTime(String format, long time) {
        // Minutes are the total count, not wrapped at 60, so 3,725,000 ms gives 62 and 5 seconds,
        // turning mm:ss into 62:05.
        String min = String.format("%02d", (int) (time / 1000 / 60));
        int sec = (int) (time / 1000 % 60);
        String second = String.format("%02d", sec);
        // Replaces every mm first, then every ss; the digits put in for minutes never contain ss,
        // so the second pass only hits the pattern's own placeholder.
        return format.replace("mm", min).replace("ss", second);
    }

    /**
     * string转换long
     *
     * @param time   时间
     * @param format 时间格式
     */

    public static long stringToLong(String time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Starts from the current moment, so a string that fails to parse returns the time of the
        // call rather than 0.
        Date date = new Date();
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * long 转换成string
     *
     * @param format 时间格式
     */
    public static String longToString(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        int timeZone = TimeUtils.getTimeZone();
        // Builds an id such as GMT+8 for 8 or GMT-5 for -5; the plus is added by hand because a
        // negative int already prints its minus sign.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"
                + (timeZone >= 0 ? "+" : "") + timeZone));
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 获得星期几
     */
    public static String getWeek(long time, String format) {
        Calendar c = Calendar.getInstance();

        Date date = new Date(time);
        c.setTime(date);

        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7 and is read in the default zone,
        // while the appended time uses longToString's zone.
        int year = c.get(Calendar.DAY_OF_WEEK);

        switch (year) {
            case 1:
                return "周日 " + longToString(time, format);
            case 2:
                return "周一 " + longToString(time, format);
            case 3:
                return "周二 " + longToString(time, format);
            case 4:
                return "周三 " + longToString(time, format);
            case 5:
                return "周四 " + longToString(time, format);
            case 6:
                return "周五 " + longToString(time, format);
            case 7:
                return "周六 " + longToString(time, format);

        }
        // Only reached if DAY_OF_WEEK lies outside 1 to 7.
        return null;
    }

    /**
     * Chat中时间显示
     */
    public static String getChatTime(long timesamp) {
        String result = "";
        Date today = new Date(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        // Moves the calendar to the start of today's hour, minute and second in the default zone.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long todayStamp = cal.getTimeInMillis();// 今天0点时间戳
        long yesterdayStamp = todayStamp - (24 * 60 * 60 * 1000);// 昨天0点时间戳

        // Switches to Sunday within the calendar's current week, keeping the midnight time already
        // set.
        cal.set(Calendar.DAY_OF_WEEK, 1);
        long thisweekStamp = cal.getTimeInMillis();// 本周开始时间戳

        // Day 1 of the calendar's current year, still at midnight.
        cal.set(Calendar.DAY_OF_YEAR, 1);
        long thisyearStamp = cal.getTimeInMillis();// 今年开始时间戳
        // Checks run newest first with strict comparisons, so a stamp exactly on a boundary falls
        // into the older bucket; one from two days ago but after the week start shows the weekday
        // name and time.
        if (timesamp > todayStamp) {
            result = longToString(timesamp, "HH:mm");
        } else if (timesamp > yesterdayStamp) {
            result = "昨天 " + longToString(timesamp, "HH:mm");
        } else if (timesamp > thisweekStamp) {
            result = getWeek(timesamp, "HH:mm");
        } else if (timesamp > thisyearStamp) {
            result = longToString(timesamp, "MM月dd日 HH:mm");
        } else
            result = longToString(timesamp, "yyyy年MM月dd日 HH:mm");

        return result;
    }

    // 传入时长（毫秒），返回最大单位的时间描述
    public static String longToTime(long profileTime_Duration) {

        String showTime = "";

        // Each unit comes from the total: 3,725,000 ms gives ss 5, mm 2, hh 1 and dd 0, so the
        // result is 1小时.
        int ss = (int) ((profileTime_Duration / 1000) % 60);
        int mm = (int) ((profileTime_Duration / 1000 / 60) % 60);
        int hh = (int) ((profileTime_Duration / 1000 / 3600) % 60);
        int dd = (int) ((profileTime_Duration / 1000 / 86400) % 60);

        // Only the largest nonzero unit is shown; the last test is on an empty literal and so
        // always passes, making seconds the fallback, including 0秒 below one second.
        if (dd > 0) {
            showTime += dd + "天";

        } else if (hh > 0) {
            showTime += hh + "小时";

        } else if (mm > 0) {
            showTime += mm + "分钟";

        } else if (TextUtils.isEmpty("")) {
            showTime += ss + "秒";
        }
        return showTime;
    }

    /**
     * Return today's time at the given hour and minute.
     *
     * @param hour   set hour
     * @param minute set minute
     */
    public static long getTodayTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Keeps today's date in the default zone and clears seconds and milliseconds, so
        // getTodayTime(9, 30) returns today at 09:30:00.000 even if that moment has passed.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * 格式化时间
     */
    public static String getTimeFormat(String time) {
        String format = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = null;
        try {
            // Parsing and reformatting with the same pattern normalises the text, so a time
            // written 9:3 comes back as 09:03; lenient parsing rolls over out-of-range fields, and
            // failure leaves the empty string.
            date = sdf.parse(time);
            format = sdf.format(date).toString();
            format = sdf.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return format;
    }


    /**
     * 格式化时间
     */
    public static String getTimeFormats(String time) {
        String format = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = null;
        try {
            // Same parse-and-reformat round trip as getTimeFormat, returning the empty string on
            // failure.
            date = sdf.parse(time);
            format = sdf.format(date).toString();
            format = sdf.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return format;
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentDay() {
        String time = "";
        String FILENAME = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(FILENAME);
        // Formats in the default zone, not in longToString's configured offset.
        time = sdf.format(new Date(System.currentTimeMillis()));
        return time;
    }

    public static String getCurrentTime() {
        String time = "";
        // The pattern yields date digits, an underscore and time digits, with no spaces or colons.
        String FILENAME = "yyyyMMdd_HHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(FILENAME);
        time = sdf.format(new Date(System.currentTimeMillis()));
        return time;
    }
}
