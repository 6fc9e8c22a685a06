// Stand-in for the CalendarView library (not served here): a small working replacement of the members this app calls.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

import java.io.Serializable;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** One day of the calendar (month 1-12) with its mark (scheme) and its Chinese lunar date. */
public class Calendar implements Serializable {
    private static final String NUM = "一二三四五六七八九十";
    private static final String[] TERMS = {"春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑",
            "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰"};

    private int year, month, day;
    private int schemeColor;
    private String scheme;
    /**
     * The library's Scheme holds a colour and text; here it is empty.
     */
    private List<Scheme> schemes;
    /** Set by the view: whether this day belongs to the month shown. */
    boolean currentMonth;
    private transient String lunar, solarTerm;

    /** An extra mark on a day. */
    public static class Scheme implements Serializable {
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
        lunar = null;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
        lunar = null;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
        lunar = null;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void addScheme(Scheme s) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(s);
    }

    /** Takes over the marks of another day (null clears them). */
    void copyScheme(Calendar from) {
        scheme = from == null ? null : from.scheme;
        schemeColor = from == null ? 0 : from.schemeColor;
        schemes = from == null ? null : from.schemes;
    }

    public boolean isCurrentDay() {
        // Read from the clock on each call; the library stores a flag set when the day is built.
        return toLocalDate().equals(LocalDate.now());
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isWeekend() {
        // Computed here; the library stores it as a field.
        DayOfWeek d = toLocalDate().getDayOfWeek();
        return d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY;
    }

    /** The solar term starting on this day, or "". */
    public String getSolarTerm() {
        getLunar();
        return solarTerm;
    }

    /** Lunar text: the solar term if one starts this day, the lunar month on its first day, else the lunar day. */
    public String getLunar() {
        if (lunar == null) {
            long epochDay = toLocalDate().toEpochDay();
            int k0 = (int) (sunLongitude(epochDay) / 15), k1 = (int) (sunLongitude(epochDay + 1) / 15);
            solarTerm = k0 != k1 ? TERMS[k1] : "";
            ChineseCalendar cc = new ChineseCalendar(new java.util.GregorianCalendar(year, month - 1, day).getTime());
            int m = cc.get(ChineseCalendar.MONTH) + 1, d = cc.get(ChineseCalendar.DAY_OF_MONTH);
            String text;
            if (d == 1) {
                text = (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                        + (m == 1 ? "正" : m == 11 ? "冬" : m == 12 ? "腊" : num(m)) + "月";
            } else {
                text = d <= 10 ? "初" + num(d) : d < 20 ? "十" + num(d - 10) : d == 20 ? "二十"
                        : d < 30 ? "廿" + num(d - 20) : "三十";
            }
            lunar = solarTerm.isEmpty() ? text : solarTerm;
        }
        return lunar;
    }

    private static String num(int n) {
        return NUM.substring(n - 1, n);
    }

    /** Apparent ecliptic longitude of the sun (degrees) at 0:00 China time of the given day (low-precision formula). */
    private static double sunLongitude(long epochDay) {
        double n = epochDay + 2440587.5 - 8 / 24.0 - 2451545.0;
        double g = Math.toRadians(357.528 + 0.9856003 * n);
        double l = 280.460 + 0.9856474 * n + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g);
        return ((l % 360) + 360) % 360;
    }

    LocalDate toLocalDate() {
        return LocalDate.of(year, month, day);
    }

    static Calendar of(LocalDate date) {
        Calendar c = new Calendar();
        c.year = date.getYear();
        c.month = date.getMonthValue();
        c.day = date.getDayOfMonth();
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).year == year && ((Calendar) o).month == month && ((Calendar) o).day == day;
    }

    @Override
    public int hashCode() {
        return year * 10000 + month * 100 + day;
    }

    /** yyyyMMdd, the key of the scheme map. */
    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
