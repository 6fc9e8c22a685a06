/*
 * Reads the server's stored history for a range of days through records(). From it, the test works
 * out the average, highest and lowest each history screen should print and compares them with what
 * the app shows. Helpers turn a day, week or month into day bounds, filter out zero readings, and
 * format numbers as the screens do. Each test first waits in homeSynced() until the server holds
 * all the ring's recent records, so expected values and screen values come from the same data. The
 * calendar helpers tap the real month grid by computing a day's row and column.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.CalendarView;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.application.App;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/**
 * Each home card opens its history; day, week and month show the average, highest and lowest of the
 * ring's records in that period (stress: hourly samples, the week and month as the mean of the daily means). The
 * calendar marks the days of the month that have each kind of data and opens the day picked.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthHistoryTest extends RingJob {
    @BeforeClass
    public static void todayHasRecords() throws InterruptedException {
        awayFromMidnight(1200); // the ring records every 20 minutes
    }

    /**
     * The same zone sets the day bounds in records() and the day of a record in day(), so both
     * agree on midnight.
     */
    static final ZoneId ZONE = ZoneId.systemDefault();
    final LocalDate today = LocalDate.now(ZONE);

    @Test
    public void eachCardShowsItsRecordsByDayWeekAndMonth() throws Exception {
        ring.gomore = true; // cadence and breathing rate cards need a GoMore ring
        walkedToday();
        Fragment home = homeSynced();
        // Each row pairs a card tag with the record field it summarises. A null breathing rate
        // maps to 0 so that values() drops it. A null function marks the cadence card, which is
        // summarised by cadence() from the step-rate fields.
        Object[][] cards = {
                {"心率", (ToIntFunction<HistoryDataBean>) HistoryDataBean::getHeartRate},
                {"心率变异性", (ToIntFunction<HistoryDataBean>) HistoryDataBean::getHeartRateVariability},
                {"血氧", (ToIntFunction<HistoryDataBean>) HistoryDataBean::getBloodOxygen},
                {"温度", (ToIntFunction<HistoryDataBean>) HistoryDataBean::getTemperature},
                {"呼吸率", (ToIntFunction<HistoryDataBean>) b -> b.getBreathingRate() == null ? 0 : b.getBreathingRate()},
                {"步频", null}};
        for (Object[] card : cards) {
            open(home, (String) card[0]);
            // Mode 0, 1, 2 is day, week, month. The same index picks the radio button here and the
            // date range in period().
            for (int mode = 0; mode < 3; mode++) {
                host.click(new int[]{R.id.radio_day_bg, R.id.radio_week_bg, R.id.radio_month_bg}[mode]);
                List<HistoryDataBean> recs = records(period(mode));
                // The expected texts are average, highest and lowest, in that order.
                @SuppressWarnings("unchecked") String[] want = card[1] == null ? cadence(recs)
                        : card[0].equals("温度") ? temperature(values(recs, (ToIntFunction<HistoryDataBean>) card[1]))
                        : summary(values(recs, (ToIntFunction<HistoryDataBean>) card[1]));
                TextView avg = (TextView) field(host.top(), "tvAverageValue");
                // Only the average is polled, since the screen fills in after the app's own work.
                // Once it matches, the high and low are read without waiting.
                assertTrue(card[0] + " " + mode + " " + host.screen(), host.pumpUntil(5000, () -> avg.getText().toString().endsWith("：" + want[0])));
                assertTrue(host.screen(), ((TextView) field(host.top(), "tvMaxValue")).getText().toString().endsWith("：" + want[1]));
                assertTrue(host.screen(), ((TextView) field(host.top(), "tvMinValue")).getText().toString().endsWith("：" + want[2]));
                if (card[0].equals("心率") && mode > 0) { // the period's low and high come from the daily buckets
                    // Removes ".0" from the summary string, for example "72.0" becomes "72",
                    // because these labels print whole numbers.
                    assertEquals(want[1].replace(".0", ""), ((TextView) host.view(R.id.tv_high_heart)).getText().toString());
                    assertEquals(want[2].replace(".0", ""), ((TextView) host.view(R.id.tv_low_heart)).getText().toString());
                }
            }
            Backend.back(host);
        }
        open(home, "压力");
        for (int mode = 0; mode < 3; mode++) {
            host.click(new int[]{R.id.radio_day_bg, R.id.radio_week_bg, R.id.radio_month_bg}[mode]);
            LocalDate[] p = period(mode);
            List<Integer> means = new ArrayList<>();
            List<Integer> hourly = new ArrayList<>();
            // Each day is averaged alone by integer division, then the period averages those daily
            // means. Days without a kept sample are skipped. For example, samples 40, 50 and 61
            // give 151 / 3 = 50.
            for (LocalDate d = p[0]; !d.isAfter(p[1]); d = d.plusDays(1)) {
                List<Integer> kept = hourlyStress(records(new LocalDate[]{d, d}));
                if (!kept.isEmpty()) means.add(kept.stream().mapToInt(i -> i).sum() / kept.size());
                hourly.addAll(kept);
            }
            String avg = String.valueOf(means.stream().mapToInt(i -> i).sum() / means.size());
            assertTrue("stress " + mode + " " + host.screen(), host.pumpUntil(5000, () -> avg.equals(text(R.id.tv_average_heart))));
            if (mode == 0) {
                // Only the day view shows the period's low and high here, padded to two digits: 7
                // prints as "07".
                assertEquals(String.format("%02d", hourly.stream().mapToInt(i -> i).min().getAsInt()), text(R.id.tv_low_heart));
                assertEquals(String.format("%02d", hourly.stream().mapToInt(i -> i).max().getAsInt()), text(R.id.tv_high_heart));
            }
        }
    }

    @Test
    public void calendarMarksDaysWithDataAndOpensThePickedDay() throws Exception {
        Fragment home = homeSynced();
        open(home, "心率");
        host.click(R.id.iv_date);
        // The year and month part of the ISO date is the key App uses for a month's calendar
        // marks.
        String month = today.toString().substring(0, 7);
        // Marks for this month exist only after the app has loaded them once the calendar opens.
        assertTrue(host.pumpUntil(5000, () -> App.getInstance().getDataHeart().containsKey(month)));
        LocalDate first = today.withDayOfMonth(1);
        List<HistoryDataBean> recs = records(new LocalDate[]{first, first.plusMonths(1).minusDays(1)});
        // This is what makes a record count toward each kind's mark. Sleep needs a sleep type
        // above 1.
        Map<String, Function<HistoryDataBean, Boolean>> kinds = Map.of(
                "heart", b -> b.getHeartRate() > 0, "heartAltered", b -> b.getHeartRateVariability() > 0, "stress", b -> b.getStressIndex() > 0,
                "blood", b -> b.getBloodOxygen() > 0, "temp", b -> b.getTemperature() > 0, "step", b -> b.getStepCount() > 0,
                "sport", b -> b.getStepCount() > 0, "sleep", b -> b.getSleepType() > 1);
        Map<String, Map<String, Map<String, com.haibin.calendarview.Calendar>>> marks = Map.of(
                "heart", App.getInstance().getDataHeart(), "heartAltered", App.getInstance().getDataHeartAltered(),
                "stress", App.getInstance().getDataStress(), "blood", App.getInstance().getDataBlood(), "temp", App.getInstance().getDataTemp(),
                "step", App.getInstance().getDataStep(), "sport", App.getInstance().getDataSport(), "sleep", App.getInstance().getDataSleep());
        // Records are sorted by time, so each put overwrites and the map ends holding every day's
        // latest timestamp.
        Map<LocalDate, Long> last = new java.util.HashMap<>(); // a day's last record stands for a minute: no walk
        for (HistoryDataBean b : recs) last.put(day(b.getTime()), b.getTime());
        for (String kind : kinds.keySet()) {
            Set<String> want = new TreeSet<>();
            for (HistoryDataBean b : recs) {
                if (kind.equals("sport") && last.get(day(b.getTime())) == b.getTime()) continue;
                // a night belongs to the day it ends on, from 18:00 the evening before
                long t = b.getTime() + (kind.equals("sleep") ? 6 * 3600 : 0);
                // Keys are the date with its hyphens removed. Days shifted into another month are
                // left out, since only this month's map is compared.
                if (kinds.get(kind).apply(b) && day(t).getMonth() == today.getMonth()) want.add(day(t).toString().replace("-", ""));
            }
            // TreeSet equality ignores order, so any day missing or extra shows up in the failure
            // message.
            assertEquals(kind, want, new TreeSet<>(marks.get(kind).get(month).keySet()));
        }
        LocalDate yesterday = today.minusDays(1);
        // On the first of a month, yesterday lies in the previous month, and pick() swipes back to
        // it first.
        pick(yesterday);
        host.click(host.top().getString(R.string.confirm));
        String[] want = summary(values(records(new LocalDate[]{yesterday, yesterday}), HistoryDataBean::getHeartRate));
        assertTrue(host.screen(), host.pumpUntil(5000, () -> text(R.id.tv_day_day).startsWith(yesterday.toString())
                && ((TextView) host.view(R.id.tv_average_value)).getText().toString().endsWith("：" + want[0])));
    }

    @Test
    public void monthWithoutDataHasNoMarksAndItsDayShowsNoValues() throws Exception {
        Fragment home = homeSynced();
        open(home, "心率");
        host.click(R.id.iv_date);
        // Two months back lies outside the span the ring's records cover, so that month should
        // have no data.
        LocalDate before = today.minusMonths(2).withDayOfMonth(10); // the ring's records go back 30 hours
        pick(before);
        String month = before.toString().substring(0, 7);
        assertTrue(host.pumpUntil(5000, () -> App.getInstance().getDataHeart().containsKey(month)));
        // The month's map is present but holds no day.
        assertTrue(App.getInstance().getDataHeart().get(month).isEmpty());
        host.click(host.top().getString(R.string.confirm));
        assertTrue(host.screen(), host.pumpUntil(5000, () -> text(R.id.tv_day_day).startsWith(before.toString())
                && ((TextView) host.view(R.id.tv_average_value)).getText().toString().equals("--")));
        assertEquals("--", text(R.id.tv_average_heart));
    }

    @Test
    public void aZeroBreathingRateIsNotTheDaysLow() throws Exception {
        ring.gomore = true;
        Fragment home = homeSynced();
        List<HistoryDataBean> day = records(period(0));
        // This is the lowest breathing rate today before the zero sample is added.
        int low = day.stream().mapToInt(HistoryDataBean::getBreathingRate).min().getAsInt();
        // A copy of the day's last record, set 60 seconds later with a zero rate, gives the server
        // a zero-valued record inside today.
        HistoryDataBean quiet = day.get(day.size() - 1);
        quiet.setTime(quiet.getTime() + 60);
        quiet.setBreathingRate(0);
        JsonObject upload = new JsonObject();
        upload.addProperty("mac", mac);
        upload.addProperty("data", new Gson().toJson(List.of(quiet)));
        api("app/uploadHistory", upload.toString());
        open(home, "呼吸率");
        host.click(R.id.radio_day_bg);
        // "%02f" prints six decimals, for example 12 becomes "12.000000". The low must still be
        // the earlier minimum and not 0.
        assertTrue(host.screen(), host.pumpUntil(5000, () -> text(R.id.tv_low_heart).equals(String.format("%02f", (double) low))));
    }

    /**
     * Waits up to 20 seconds until the server's count for the last three days equals the ring's
     * stored count. The main activity's first fragment is then used as the home screen.
     */
    private Fragment homeSynced() throws Exception {
        MainActivity main = synced();
        assertTrue(host.pumpUntil(20000, () -> records(new LocalDate[]{today.minusDays(2), today}).size() == ring.stored()));
        return main.getSupportFragmentManager().getFragments().get(0);
    }

    /** Taps a home card (the card itself or the part of it that takes taps). */
    private void open(Fragment home, String tag) {
        // Cards are found as child fragments of home by their tag.
        View card = home.getChildFragmentManager().findFragmentByTag(tag).requireView();
        tapTarget(card).performClick();
        host.pump(1500);
    }

    /**
     * Depth-first search for the first view with a click listener, checking a parent before its
     * children. Returns null when the subtree has none.
     */
    static View tapTarget(View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = tapTarget(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the day in the calendar dialog, turning back to its month first by swipes. */
    private void pick(LocalDate d) {
        CalendarView cal = host.view(R.id.calendarView);
        View row = cal.getChildAt(1);
        // Each swipe from the left edge to the full width turns the calendar back one month. One
        // swipe is made per month between this month and the picked day's.
        for (LocalDate m = today.withDayOfMonth(1); m.isAfter(d); m = m.minusMonths(1)) swipe(row, 0, row.getWidth());
        // The grid starts on Sunday. getValue() runs from Monday = 1 to Sunday = 7, so % 7 gives
        // the number of days before the 1st. A month that starts on a Wednesday (3) begins its
        // grid three days earlier.
        LocalDate gridStart = d.withDayOfMonth(1).minusDays(d.withDayOfMonth(1).getDayOfWeek().getValue() % 7);
        int at = (int) (d.toEpochDay() - gridStart.toEpochDay());
        // The month's week rows start at child 1. With at = 10, the day lies in child 2, column 3,
        // tapped at x = 3.5 × width / 7.
        row = cal.getChildAt(1 + at / 7);
        float x = (at % 7 + 0.5f) * row.getWidth() / 7;
        // Down and up at the same x act as a tap.
        swipe(row, x, x);
    }

    private void swipe(View row, float from, float to) {
        long now = SystemClock.uptimeMillis();
        // Both events go in at y 10, with the up 50 ms after the down. The 300 ms pump lets the
        // calendar react before the next step.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, to, 10, 0));
        host.pump(300);
    }

    /** {first, last} day of the day (0), week from Monday (1) or month (2) holding today. */
    private LocalDate[] period(int mode) {
        return mode == 0 ? new LocalDate[]{today, today}
                : mode == 1 ? new LocalDate[]{today.with(DayOfWeek.MONDAY), today.with(DayOfWeek.SUNDAY)}
                : new LocalDate[]{today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth())};
    }

    /** The records the server keeps for the days, in time order. */
    private List<HistoryDataBean> records(LocalDate[] days) {
        try {
            // The end is the last second of the final day, so both days are included whole.
            long from = days[0].atStartOfDay(ZONE).toEpochSecond(), to = days[1].plusDays(1).atStartOfDay(ZONE).toEpochSecond() - 1;
            List<HistoryDataBean> l = new Gson().fromJson(api("app/historyForDevice?startTime=" + from + "&endTime=" + to, null),
                    new TypeToken<List<HistoryDataBean>>() {}.getType());
            l.sort((a, b) -> Long.compare(a.getTime(), b.getTime()));
            return l;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private static LocalDate day(long seconds) {
        return java.time.Instant.ofEpochSecond(seconds).atZone(ZONE).toLocalDate();
    }

    private static int[] values(List<HistoryDataBean> recs, ToIntFunction<HistoryDataBean> f) {
        // Zero and negative readings are dropped, so missing values don't pull down the average or
        // the lowest.
        return recs.stream().mapToInt(f).filter(v -> v > 0).toArray();
    }

    /** {average, highest, lowest} as the screens print them. */
    private static String[] summary(int[] v) {
        // For 60, 70 and 81 this gives "70.3", "81.0" and "60.0".
        return new String[]{String.format("%.1f", java.util.Arrays.stream(v).average().getAsDouble()),
                java.util.Arrays.stream(v).max().getAsInt() + ".0", java.util.Arrays.stream(v).min().getAsInt() + ".0"};
    }

    /** Temperatures are kept in 0.01 °C. */
    private static String[] temperature(int[] v) {
        // For 3650 and 3670 the average 3660 / 100 prints as "36.6". The highest and lowest print
        // as "36.7" and "36.5".
        return new String[]{new DecimalFormat("#.0").format(java.util.Arrays.stream(v).average().getAsDouble() / 100),
                String.format("%.1f", java.util.Arrays.stream(v).max().getAsInt() / 100.0), String.format("%.1f", java.util.Arrays.stream(v).min().getAsInt() / 100.0)};
    }

    /** Cadence: the fastest and slowest minute of the period and their middle. */
    private static String[] cadence(List<HistoryDataBean> recs) {
        // The highest counts every record, with nulls as 0. The lowest uses only positive
        // minimums. With a max of 120 and a min of 90, the average shown is "105.0".
        int max = recs.stream().mapToInt(b -> b.getStepRateMax() == null ? 0 : b.getStepRateMax()).max().getAsInt();
        int min = java.util.Arrays.stream(values(recs, b -> b.getStepRateMin() == null ? 0 : b.getStepRateMin())).min().getAsInt();
        return new String[]{String.format("%.1f", (max + min) / 2.0), max + ".0", min + ".0"};
    }

    /** One stress sample an hour: the first, then each at least an hour after the last one kept. */
    private static List<Integer> hourlyStress(List<HistoryDataBean> day) {
        List<Integer> kept = new ArrayList<>();
        // Starting at 0 keeps the first positive sample. Samples at 0, 20, 40, 60 and 80 minutes
        // keep those at 0 and 60.
        long last = 0;
        for (HistoryDataBean b : day) {
            if (b.getStressIndex() > 0 && b.getTime() - last >= 3600) {
                kept.add(b.getStressIndex());
                last = b.getTime();
            }
        }
        return kept;
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }
}
