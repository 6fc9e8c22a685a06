/*
 * Turns lists of health readings into chart descriptions and hands them to the JavaScript page
 * loaded in this WebView. Each public refresh method builds a Chart of rectangles, line points,
 * axis ticks, pie slices and hit ranges in data units. show() then serialises it to JSON and calls
 * the page's draw() with it, or keeps it until onPageFinished while the page is still loading.
 * When the page calls touch() with a hit's index, the two texts stored for that hit go to the
 * TouchDataListener. Main-page load errors and a lost render process are reported to the home
 * screen's listener.
 */
package com.smart.bing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.smart.bing.application.App;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.bean.HisSportBean;
import com.smart.bing.bean.MenstrualItem;
import com.smart.bing.bean.SleepBean;
import com.smart.bing.bean.SleepChartBean;
import com.smart.bing.bean.WeekHeartChartBean;
import com.smart.bing.inter.HomeEchartViewListener;

import org.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chart view of the health screens: a WebView on the asset page echart/index.html. Each refresh turns
 * the caller's beans into one chart (JSON) for the page's draw(); a touch on the page comes back as
 * the point's index and the two texts kept for it here.
 */
public class EchartView extends WebView {

    private static final String PAGE = "file:///android_asset/echart/index.html";
    /**
     * One day in seconds, since every chart time here is in epoch seconds.
     */
    private static final long DAY = 24 * 3600;
    private static final String RED = "#F0506E", BLUE = "#3396FB", ORANGE = "#FFA94D",
            PURPLE = "#9D6CFF", GREEN = "#2EC27E", GRAY = "#CCCCCC";
    // sleep types 1 awake, 2 light, 3 deep, 4 REM
    private static final String[] SLEEP_COLORS = {GRAY, "#F5C853", "#BB5AE7", "#4623F3", "#EB8B73"};
    /**
     * Indexed by sleep type: awake sits on row 3, REM on row 2, light on row 1, and deep and
     * unknown (0) on row 0.
     */
    private static final int[] SLEEP_LEVELS = {0, 3, 1, 0, 2};
    // menstrual day types 1 period, 2 fertile, 3 ovulation
    private static final String[] MENSTRUAL_COLORS = {GRAY, RED, ORANGE, PURPLE};
    // pie slices: deep, light, REM, empty placeholder
    private static final String[] PIE_COLORS = {"#4623F3", "#BB5AE7", "#EB8B73", GRAY};

    private TouchDataListener touchDataListener;
    /**
     * Hover texts of the chart last passed to show(), one pair per hit, in the same order as the
     * page's hits array.
     */
    private List<String[]> tips = new ArrayList<>();
    /**
     * The last chart JSON, kept so that a chart requested before the page finishes loading is
     * drawn in onPageFinished.
     */
    private String chart;
    private boolean pageLoaded;

    public interface TouchDataListener {
        void onTouchData(int index, String x, String y);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public EchartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        getSettings().setJavaScriptEnabled(true);
        // Exposes touch() to the page's JavaScript as Android.touch.
        addJavascriptInterface(this, "Android");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                if (chart != null) {
                    evaluateJavascript("draw(" + chart + ")", null);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself counts; errors on sub-resources are ignored.
                if (request.isForMainFrame()) {
                    chartFailed();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                chartFailed();
                // Returning true tells the WebView that the app handled the lost renderer, so the
                // app process is not killed.
                return true;
            }
        });
        loadUrl(PAGE);
    }

    public void setTouchDataListener(TouchDataListener touchDataListener) {
        this.touchDataListener = touchDataListener;
    }

    @JavascriptInterface
    public void touch(int index) {
        // touch() runs on the WebView's JavaScript thread, so the list is read into a local once
        // and both lookups use the same list even if show() swaps it in the meantime.
        List<String[]> shown = tips;
        // The index is the hit's position in the order hit() was called while the chart was built.
        if (touchDataListener != null && index < shown.size()) {
            touchDataListener.onTouchData(index, shown.get(index)[0], shown.get(index)[1]);
        }
    }

    // the home screen rebuilds its cards when a chart page could not be shown
    private void chartFailed() {
        // Nothing happens when no home listener is set.
        HomeEchartViewListener listener = App.getInstance().getHomeEchartViewListener();
        if (listener != null) {
            listener.fail();
        }
    }

    private void show(Chart c) {
        tips = c.tips;
        // Only the newest chart is kept, so several refreshes before the page loads draw just the
        // last one.
        chart = c.json();
        if (pageLoaded) {
            evaluateJavascript("draw(" + chart + ")", null);
        }
    }

    /* ---- day charts: x is the time in seconds ---- */

    public void refreshEchart(List<ChartDataBean> list) {
        // The day refreshers differ only in colour and in drawing bars or a line.
        showDay(list, RED, false);
    }

    public void refreshAlteredEchart(List<ChartDataBean> list) {
        showDay(list, PURPLE, true);
    }

    public void refreshHeartDayEcharts(List<ChartDataBean> list) {
        showDay(list, RED, false);
    }

    public void refreshTempDayEcharts(List<ChartDataBean> list) {
        showDay(list, ORANGE, false);
    }

    public void refreshStressDayEcharts(List<ChartDataBean> list) {
        showDay(list, ORANGE, true);
    }

    // the whole day of the first reading (today when there is none)
    private void showDay(List<ChartDataBean> list, String color, boolean bars) {
        // Local midnight of the first reading's day, so the axis spans 00:00 to the next 00:00.
        long start = dayStart(list);
        show(timeChart(list, start, start + DAY, color, bars));
    }

    public void refreshBloodDayEcharts(List<ChartDataBean> list, String date) {
        // Parsing with a ParsePosition returns null on bad input instead of throwing, and the day
        // then falls back to dayStart.
        Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date, new ParsePosition(0));
        long start = day != null ? day.getTime() / 1000 : dayStart(list);
        show(timeChart(list, start, start + DAY, BLUE, false));
    }

    // during sleep: the axis runs over the readings themselves
    public void refreshHeartDayEchartsSleep(List<ChartDataBean> list) {
        List<ChartDataBean> l = orEmpty(list);
        long start = l.isEmpty() ? 0 : l.get(0).getTime();
        // With a single reading, start equals end, so sleepWindow falls back to the whole day; an
        // empty list gives 0 to 0 and does the same.
        long end = l.isEmpty() ? 0 : l.get(l.size() - 1).getTime();
        show(sleepWindow(l, start, end, RED));
    }

    public void refreshBloodDayEchartsSleep(List<ChartDataBean> list, long startSleep, long endSleep) {
        show(sleepWindow(list, startSleep, endSleep, BLUE));
    }

    private Chart sleepWindow(List<ChartDataBean> list, long start, long end, String color) {
        // This also covers zero-length or reversed windows passed in by callers.
        if (end <= start) {
            start = dayStart(list);
            end = start + DAY;
        }
        return timeChart(list, start, end, color, false);
    }

    // one point (or thin bar) per reading; a touch reports the reading's time and value
    private Chart timeChart(List<ChartDataBean> list, long start, long end, String color, boolean bars) {
        Chart c = new Chart(start, end).color(color);
        // Half-width of each bar is 1/300 of the span: for a day, 86400 / 300 = 288 s, so a bar is
        // about 9.6 minutes wide.
        double w = (end - start) / 300.0;
        for (ChartDataBean b : orEmpty(list)) {
            double v = b.getFloatValue();
            if (bars) {
                c.rect(b.getTime() - w, b.getTime() + w, 0.0, v, color);
            } else {
                c.point(b.getTime(), v);
            }
            // A zero-width hit range at the reading's time.
            c.hit(b.getTime(), b.getTime(), time(b.getTime(), "yyyy-MM-dd HH:mm:ss"), num(v));
        }
        for (int i = 0; i <= 4; i++) {
            // Five ticks at the quarters of the span; for a day these are 00:00, 06:00, 12:00,
            // 18:00 and the next 00:00.
            long t = start + (end - start) * i / 4;
            c.tick(t, time(t, "HH:mm"));
        }
        // Bar charts also set the page's "zero" option.
        return bars ? c.zero() : c;
    }

    /* ---- week / month charts: x is the slot index ---- */

    public void refreshHeartWeekEcharts(List<WeekHeartChartBean> list) {
        // A week chart has one slot per element; the month charts use the month's day count
        // instead.
        show(rangeChart(list, orEmpty(list).size(), 0, RED));
    }

    public void refreshHeartMonthEcharts(List<WeekHeartChartBean> list, int month, int maxDay) {
        show(rangeChart(list, maxDay, month, RED));
    }

    public void refreshBloodWeekEcharts(List<WeekHeartChartBean> list) {
        show(rangeChart(list, orEmpty(list).size(), 0, BLUE));
    }

    public void refreshBloodMonthEcharts(List<WeekHeartChartBean> list, int month, int maxDay) {
        show(rangeChart(list, maxDay, month, BLUE));
    }

    public void refreshMainStepFrequencyEcharts(List<WeekHeartChartBean> list) {
        show(rangeChart(list, orEmpty(list).size(), 0, GREEN));
    }

    // a bar from min to max per slot; a touch reports min and the span above it ("--" when empty)
    private Chart rangeChart(List<WeekHeartChartBean> list, int slots, int month, String color) {
        List<WeekHeartChartBean> l = orEmpty(list);
        // There are at least as many slots as list elements, so every element has a place on the
        // axis.
        Chart c = slotChart(Math.max(slots, l.size()), month);
        for (int i = 0; i < l.size(); i++) {
            WeekHeartChartBean b = l.get(i);
            if (month == 0) {
                // Week axes label each slot with its own "MM-dd"; month axes already carry
                // slotChart's ticks for every fifth day.
                c.tick(i, label(b.getTime()));
            }
            boolean empty = b.getMin() == 0 && b.getMax() == 0;
            // A slot whose min and max are both 0 gets no bar but still gets a hit, which reports
            // "--".
            if (!empty) {
                // a slot with only one reading has no min: it is drawn at its max
                c.rect(i - 0.3, i + 0.3, (double) (b.getMin() > 0 ? b.getMin() : b.getMax()), b.getMax(), color);
            }
            // Example: min 58 and max 72 report "58" and "14"; min 0 and max 72 draw a flat bar at
            // 72 and report "0" and "72".
            c.hit(i, i, empty ? "--" : String.valueOf(b.getMin()), empty ? "--" : String.valueOf(b.getMax() - b.getMin()));
        }
        return c;
    }

    // step cadence of one day: a min-max bar at each reading's "HH:mm"
    public void refreshDayStepFrequencyEcharts(List<WeekHeartChartBean> list, String date) {
        // The x axis is minutes of the day, from 0 to 1440.
        Chart c = new Chart(0, 24 * 60).color(GREEN);
        for (WeekHeartChartBean b : orEmpty(list)) {
            String[] hm = b.getTime().split(":");
            // Example: "07:30" gives 7 × 60 + 30 = 450; a time without a colon, or with
            // non-digits, throws.
            int m = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
            // Each bar spans four minutes on either side of its reading.
            c.rect(m - 4, m + 4, (double) b.getMin(), b.getMax(), GREEN);
            c.hit(m, m, b.getTime(), b.getMin() + "-" + b.getMax());
        }
        for (int h = 0; h <= 24; h += 6) {
            // Ticks fall every six hours; h % 24 labels the last one "00:00" instead of "24:00".
            c.tick(h * 60, String.format(Locale.getDefault(), "%02d:00", h % 24));
        }
        show(c);
    }

    public void refreshStressWeekEcharts(List<ChartDataBean> list) {
        show(valueChart(list, orEmpty(list).size(), 0, ORANGE, true, true));
    }

    public void refreshStressMonthEcharts(List<ChartDataBean> list, int month, int days) {
        show(valueChart(list, days, month, ORANGE, true, true));
    }

    public void refreshTempWeekEcharts(List<ChartDataBean> list) {
        show(valueChart(list, orEmpty(list).size(), 0, ORANGE, false, true));
    }

    public void refreshTempMonthEcharts(List<ChartDataBean> list, int month, int days) {
        show(valueChart(list, days, month, ORANGE, false, true));
    }

    public void refreshSportWeekEcharts(List<ChartDataBean> list, int target) {
        // goal() adds the target to the chart as the page's "goal" value.
        show(valueChart(list, orEmpty(list).size(), 0, GREEN, true, false).goal(target));
    }

    public void refreshSportMonthEcharts(List<ChartDataBean> list, int target, int month, int days) {
        show(valueChart(list, days, month, GREEN, true, false).goal(target));
    }

    // one value per slot (bar or line); a touch reports the slot's date and value, "--" for an empty slot if gaps
    private Chart valueChart(List<ChartDataBean> list, int slots, int month, String color, boolean bars, boolean gaps) {
        List<ChartDataBean> l = orEmpty(list);
        Chart c = slotChart(Math.max(slots, l.size()), month).color(color);
        for (int i = 0; i < l.size(); i++) {
            ChartDataBean b = l.get(i);
            double v = b.getFloatValue();
            // A time of 0 or less gives an empty date text and an empty tick label.
            String date = b.getTime() > 0 ? time(b.getTime(), "yyyy-MM-dd") : "";
            if (month == 0) {
                c.tick(i, label(date));
            }
            // Values of 0 or below draw nothing, which leaves a gap in the bars or the line.
            if (v > 0 && bars) {
                c.rect(i - 0.3, i + 0.3, 0.0, v, color);
            } else if (v > 0) {
                c.point(i, v);
            }
            // With gaps, an empty slot reports "--"; without gaps, as in the sport charts, it
            // reports "0".
            c.hit(i, i, date, v > 0 || !gaps ? num(v) : "--");
        }
        return bars ? c.zero() : c;
    }

    /* ---- sleep ---- */

    // stages as blocks on four rows (deep at the bottom); a touch reports the block's start and end
    public void refreshSleepDayEcharts(List<SleepChartBean> list) {
        List<SleepChartBean> l = orEmpty(list);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Block times are "yyyy-MM-dd HH:mm" text, and an unparseable one becomes 0 through
        // seconds().
        long start = l.isEmpty() ? 0 : seconds(f, l.get(0).getStartTime());
        // The axis is at least one minute wide; an empty list gets 0 to 1, so x0 and x1 still
        // differ.
        long end = l.isEmpty() ? 1 : Math.max(seconds(f, l.get(l.size() - 1).getEndTime()), start + 60);
        Chart c = new Chart(start, end).levels();
        for (SleepChartBean b : l) {
            // Types outside 1 to 4 become 0, which is drawn grey on the bottom row.
            int type = b.getSleepType() >= 1 && b.getSleepType() <= 4 ? b.getSleepType() : 0;
            long s = seconds(f, b.getStartTime());
            long e = Math.max(seconds(f, b.getEndTime()), s + 60);
            // Each block fills 0.9 of its row, so a 0.1 gap separates the rows; each block is also
            // at least 60 s wide.
            c.rect(s, e, (double) SLEEP_LEVELS[type], SLEEP_LEVELS[type] + 0.9, SLEEP_COLORS[type]);
            c.hit(s, e, b.getStartTime(), b.getEndTime());
        }
        if (!l.isEmpty()) {
            c.tick(start, time(start, "HH:mm")).tick(end, time(end, "HH:mm"));
        }
        // A fixed value range of 0 to 4 holds exactly the four rows.
        show(c.y(0, 4));
    }

    public void refreshSleepWeekEcharts(List<SleepBean> list) {
        show(sleepChart(list, orEmpty(list).size(), 0));
    }

    public void refreshSleepMonthEcharts(List<SleepBean> list, int month, int maxDay) {
        show(sleepChart(list, maxDay, month));
    }

    // stacked hours of deep, light and awake sleep per night; a touch reports the night's hours and minutes
    private Chart sleepChart(List<SleepBean> list, int slots, int month) {
        List<SleepBean> l = orEmpty(list);
        Chart c = slotChart(Math.max(slots, l.size()), month).zero();
        for (int i = 0; i < l.size(); i++) {
            SleepBean b = l.get(i);
            if (month == 0) {
                c.tick(i, label(b.getDayString()));
            }
            // The counts are in seconds and are shown as hours: 5400 s of deep sleep becomes 1.5.
            double deep = b.getHighCount() / 3600.0, light = b.getLowCount() / 3600.0, awake = b.getKsCount() / 3600.0;
            // Stacked from zero: deep first, then light on top of it, then awake on top of both.
            c.rect(i - 0.3, i + 0.3, 0.0, deep, SLEEP_COLORS[3])
                    .rect(i - 0.3, i + 0.3, deep, deep + light, SLEEP_COLORS[2])
                    .rect(i - 0.3, i + 0.3, deep + light, deep + light + awake, SLEEP_COLORS[1]);
            // The night's total length in seconds is split into hours and zero-padded minutes:
            // 27000 gives "7" and "30".
            c.hit(i, i, String.valueOf(b.getDayCount() / 3600), String.format(Locale.getDefault(), "%02d", b.getDayCount() % 3600 / 60));
        }
        return c;
    }

    public void refreshPie(List<Long> list) {
        Chart c = new Chart(0, 1);
        List<Long> l = orEmpty(list);
        for (int i = 0; i < l.size(); i++) {
            // Colours follow slice order; the fourth slice and any after it are grey.
            c.slice(l.get(i), PIE_COLORS[Math.min(i, PIE_COLORS.length - 1)]);
        }
        show(c);
    }

    /* ---- menstrual cycle: temperature bars coloured by the day's type ---- */

    public void refreshMenstrualEcharts(List<MenstrualItem> list) {
        List<MenstrualItem> l = orEmpty(list);
        // One slot per day, each labelled with its own "MM-dd".
        Chart c = slotChart(l.size(), 0);
        for (int i = 0; i < l.size(); i++) {
            c.tick(i, label(l.get(i).getDayDate()));
            menstrualDay(c, i, l.get(i));
        }
        show(c);
    }

    public void refreshMenstrualMonthEcharts(List<MenstrualItem> list, int month, int days) {
        Chart c = slotChart(days, month);
        for (MenstrualItem item : orEmpty(list)) {
            String d = item.getDayDate();
            // The slot is the day of the month, read from the date's last two characters, minus
            // one: a date ending in "07" goes to slot 6.
            menstrualDay(c, Integer.parseInt(d.substring(d.length() - 2)) - 1, item);
        }
        show(c);
    }

    private void menstrualDay(Chart c, int x, MenstrualItem item) {
        Double t = item.getTemperature();
        int type = item.getDayType() >= 1 && item.getDayType() <= 3 ? item.getDayType() : 0;
        if (t != null && t > 0) {
            c.rect(x - 0.3, x + 0.3, null, t, MENSTRUAL_COLORS[type]);
        }
        // Days without a temperature get no bar but still get a hit reporting "--"; other days
        // report two decimals, so 36.5 becomes "36.50".
        c.hit(x, x, item.getDayDate(), t != null && t > 0 ? String.format(Locale.getDefault(), "%.2f", t) : "--");
    }

    /* ---- a workout: heart rate over its samples ---- */

    public void refreshSportHis(List<HisSportBean> list) {
        List<HisSportBean> l = orEmpty(list);
        long start = l.isEmpty() ? 0 : l.get(0).getTimeLong();
        // The axis spans the first sample to the last and is at least one second wide; an empty
        // list gets 0 to 1.
        long end = l.isEmpty() ? 1 : Math.max(l.get(l.size() - 1).getTimeLong(), start + 1);
        Chart c = new Chart(start, end).color(RED);
        for (HisSportBean b : l) {
            c.point(b.getTimeLong(), b.getHeart());
            c.hit(b.getTimeLong(), b.getTimeLong(), b.getTime(), String.valueOf(b.getHeart()));
        }
        if (!l.isEmpty()) {
            c.tick(start, time(start, "HH:mm")).tick(end, time(end, "HH:mm"));
        }
        show(c);
    }

    /* ---- helpers ---- */

    // slots 0..n-1; a month axis is labelled every five days as "month/day"
    private static Chart slotChart(int n, int month) {
        // Slot i is centred at x = i with half a unit on each side; n of 0 still gives one slot's
        // width.
        Chart c = new Chart(-0.5, Math.max(n, 1) - 0.5);
        // Month ticks fall on slots 0, 5, 10, … and are labelled as day i + 1, so month 3 at slot
        // 5 gives "3/6". The week charts pass month 0 and get no ticks here.
        for (int i = 0; month > 0 && i < n; i += 5) {
            c.tick(i, month + "/" + (i + 1));
        }
        return c;
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list != null ? list : Collections.<T>emptyList();
    }

    private static long dayStart(List<ChartDataBean> list) {
        Calendar cal = Calendar.getInstance();
        if (list != null && !list.isEmpty()) {
            // Reading times are in seconds, while Calendar takes milliseconds.
            cal.setTimeInMillis(list.get(0).getTime() * 1000);
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() / 1000;
    }

    private static String time(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    private static long seconds(SimpleDateFormat f, String text) {
        Date d = f.parse(text, new ParsePosition(0));
        return d != null ? d.getTime() / 1000 : 0;
    }

    // "MM-dd" out of a date that starts with "yyyy-MM-dd"
    private static String label(String date) {
        // Shorter or null text is returned unchanged.
        return date != null && date.length() >= 10 ? date.substring(5, 10) : date;
    }

    private static String num(double v) {
        // Whole numbers print without a decimal point (72.0 becomes "72"); others round to two
        // places (36.456 becomes "36.46").
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }

    /** One chart for the page, in data units, and the two texts a touch on each hit area reports. */
    private static final class Chart {
        /**
         * Each builder holds the comma-joined items of one JSON array, while extra holds optional
         * fields, each with its own leading comma.
         */
        private final StringBuilder rects = new StringBuilder(), points = new StringBuilder(),
                ticks = new StringBuilder(), hits = new StringBuilder(), pie = new StringBuilder(),
                extra = new StringBuilder();
        /**
         * Runs parallel to hits: entry i is what touch(i) reports.
         */
        private final List<String[]> tips = new ArrayList<>();
        private final double x0, x1;
        private String color = GRAY;

        Chart(double x0, double x1) {
            this.x0 = x0;
            this.x1 = x1;
        }

        Chart color(String color) {
            this.color = color;
            return this;
        }

        // ya null: from the bottom of the chart
        Chart rect(double xa, double xb, Double ya, double yb, String color) {
            // Each item has the layout [xa, xb, ya, yb, "colour"].
            add(rects, "[" + num(xa) + "," + num(xb) + "," + (ya == null ? "null" : num(ya)) + "," + num(yb) + ",\"" + color + "\"]");
            return this;
        }

        Chart point(double x, double y) {
            add(points, "[" + num(x) + "," + num(y) + "]");
            return this;
        }

        Chart tick(double x, String label) {
            // quote() escapes the label into a JSON string literal.
            add(ticks, "[" + num(x) + "," + JSONObject.quote(label) + "]");
            return this;
        }

        Chart hit(double xa, double xb, String a, String b) {
            add(hits, "[" + num(xa) + "," + num(xb) + "]");
            tips.add(new String[]{a, b});
            return this;
        }

        Chart slice(double v, String color) {
            add(pie, "[" + num(v) + ",\"" + color + "\"]");
            return this;
        }

        Chart goal(double y) {
            extra.append(",\"goal\":").append(num(y));
            return this;
        }

        Chart y(double y0, double y1) {
            extra.append(",\"y\":[").append(num(y0)).append(',').append(num(y1)).append(']');
            return this;
        }

        Chart zero() {
            extra.append(",\"zero\":true");
            return this;
        }

        // rows instead of a value axis
        Chart levels() {
            extra.append(",\"levels\":true");
            return this;
        }

        String json() {
            // A chart with only x set to 0 and 1 gives
            // {"x":[0,1],"rects":[],"line":{"c":"#CCCCCC","p":[]},"ticks":[],"hits":[],"pie":null}.
            return "{\"x\":[" + num(x0) + "," + num(x1) + "],\"rects\":[" + rects + "],\"line\":{\"c\":\"" + color
                    + "\",\"p\":[" + points + "]},\"ticks\":[" + ticks + "],\"hits\":[" + hits + "],\"pie\":"
                    + (pie.length() > 0 ? "[" + pie + "]" : "null") + extra + "}";
        }

        private static void add(StringBuilder sb, String item) {
            // A comma goes only between items, never before the first.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
    }
}
