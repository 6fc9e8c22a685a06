package com.smart.bing.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Date steps for the history screens. Dates are "yyyy-MM-dd" in the device's time zone.
 */
public class IDateUtils {

    /**
     * The date days after (or before, when negative) date.
     */
    public static String getDay(String date, int days) {
        // Only ISO "yyyy-MM-dd" parses; other text throws DateTimeParseException. Month ends roll
        // over: "2024-01-31" plus 1 gives "2024-02-01".
        return LocalDate.parse(date).plusDays(days).toString();
    }

    public static int getDaysOfMonth(String date) {
        return LocalDate.parse(date).lengthOfMonth();
    }

    /**
     * "yyyyMMdd" (a calendar day's text) as "yyyy-MM-dd".
     */
    public static String convertFormat(String yyyyMMdd) {
        // BASIC_ISO_DATE: "20240307" gives "2024-03-07".
        return LocalDate.parse(yyyyMMdd, DateTimeFormatter.BASIC_ISO_DATE).toString();
    }

    /**
     * "HH:mm" of a "yyyy-MM-dd HH:mm[:ss]" time moved by hours.
     */
    public static String getHourDate(String time, int hours) {
        // substring(0, 16) keeps "yyyy-MM-dd HH:mm" and drops any seconds. Shorter text throws.
        // The hour wraps: 23:30 plus 2 gives "01:30".
        return hourText(LocalDateTime.parse(time.substring(0, 16), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), hours);
    }

    public static String getHourDate(long millis, int hours) {
        return hourText(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()), hours);
    }

    private static String hourText(LocalDateTime time, int hours) {
        return time.plusHours(hours).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /**
     * 23:00 of the evening before the wake-up date, in epoch seconds.
     */
    public static long get11Long(String wakeUpDate) {
        // In a daylight-saving gap, atZone moves a missing local time forward by the length of the
        // gap.
        return seconds(LocalDate.parse(wakeUpDate).minusDays(1).atTime(23, 0));
    }

    /**
     * Midnight that starts the wake-up date, in epoch seconds.
     */
    public static long get12Long(String wakeUpDate) {
        return seconds(LocalDate.parse(wakeUpDate).atStartOfDay());
    }

    /**
     * 02:00 of the wake-up date, in epoch seconds.
     */
    public static long get02Long(String wakeUpDate) {
        return seconds(LocalDate.parse(wakeUpDate).atTime(2, 0));
    }

    private static long seconds(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * A duration in milliseconds as {hours, minutes}.
     */
    public static String[] getTimeFromTimestamp(long millis) {
        // Integer division drops the leftover seconds. 5,430,000 ms is 90 minutes, giving {"1",
        // "30"}. Minutes are not zero-padded.
        long minutes = millis / 60000;
        return new String[]{String.valueOf(minutes / 60), String.valueOf(minutes % 60)};
    }
}
