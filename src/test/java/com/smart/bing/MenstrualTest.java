/*
 * Runs the period-tracking flow for an account with sex 1. It waits for the server's temperature
 * records for this week, refreshes home and checks the cycle card's mean. It then records a
 * period, ends it, changes the cycle length and deletes the record, checking the server after each
 * step. The calendar helpers keep shown as the first day of the month the calendar displays, so
 * tap can compute a day's cell and swipe can move by months. Every tap therefore relies on shown
 * matching the calendar.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.menstrualcycle.CompleteInformationActivity;
import com.smart.bing.activity.menstrualcycle.MenstrualCycleSettingActivity;
import com.smart.bing.activity.menstrualcycle.MenstrualDetailActivity;
import com.smart.bing.activity.menstrualcycle.MenstrualRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

/**
 * A woman's home card shows the week's mean temperature; its detail leads to the first record of a period,
 * the record calendar (ending the period on a day, later deleting the record) and the cycle settings, and shows the
 * server's predictions.
 */
@RunWith(RobolectricTestRunner.class)
public class MenstrualTest extends RingJob {
    /**
     * The first day of the displayed month. tap and swipe read and advance it, and the test resets
     * it to the current month whenever a new calendar screen opens.
     */
    private LocalDate shown;

    @Test
    public void periodRecordedEndedAndPredicted() throws Exception {
        // Set before synced() so the account it prepares carries this sex value.
        sex = "1";
        MainActivity main = synced();
        assertTrue(host.pumpUntil(20000, () -> meanOfWeek() != null)); // this sync's records are on the server
        // Home's refresh listener is read by reflection from the layout's mListener field and
        // called directly. Home therefore reloads now that the server has this week's records,
        // without a pull gesture.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        ((SwipeRefreshLayout.OnRefreshListener) field(home.requireView().findViewById(R.id.refreshLayout), "mListener")).onRefresh();
        View card = home.getChildFragmentManager().findFragmentByTag("生理周期").requireView();
        // The card text must equal meanOfWeek's two-decimal string exactly; for example,
        // temperatures 36.5 and 36.8 give 36.65.
        assertTrue(host.pumpUntil(10000, () -> ((TextView) card.findViewById(R.id.tv_heart_value)).getText().toString().equals(meanOfWeek())));

        card.performClick();
        assertTrue(host.pumpUntil(3000, () -> host.top() instanceof MenstrualDetailActivity));
        host.click(R.id.view_menstrual_record);
        assertTrue(host.pumpUntil(5000, () -> host.top() instanceof CompleteInformationActivity)); // nothing recorded yet
        LocalDate today = LocalDate.now(), start = today.minusDays(3);
        // A newly opened calendar shows the current month, so shown starts at its first day; start
        // is three days before today.
        shown = today.withDayOfMonth(1);
        tap(start);
        tap(today.plusDays(1));
        host.click(R.id.btn_submit);
        assertTrue(host.pumpUntil(5000, () -> host.top() instanceof MenstrualRecordActivity));

        // A new screen opened, so its calendar is back on the current month.
        shown = today.withDayOfMonth(1);
        tap(start);
        // Tapping start, a day inside the recorded period, shows the period-is-here state with its
        // switch on.
        assertEquals(str(R.string.my_period_is_here), text(R.id.tv_period));
        SwitchCompat on = host.view(R.id.switch_period);
        assertTrue(on.isChecked());
        tap(today.minusDays(1)); // the period ended yesterday
        assertEquals(str(R.string.my_period_is_over), text(R.id.tv_period));
        // Pressed state is set with the click, as a real touch would do.
        on.setPressed(true);
        on.performClick();
        // Waits until the server's first record has endDate yesterday in the yyyy-MM-dd form that
        // LocalDate.toString gives.
        assertTrue(host.pumpUntil(5000, () -> record().get("endDate").getAsString().equals(today.minusDays(1).toString())));
        Backend.back(host);

        // the server's cycle of 28 days: next start 28 days after this one, ovulation 14 days before that
        assertTrue(host.pumpUntil(5000, () -> text(R.id.tv_nextStart).endsWith(start.plusDays(28).toString())));
        // For example, start June 1 gives ovulation June 15 and next start June 29.
        assertTrue(text(R.id.tv_ovulationDate).endsWith(start.plusDays(14).toString()));

        host.click(R.id.view_menstrual_setting);
        // The settings screen must first show the server's 28 followed by the day unit.
        assertTrue(host.pumpUntil(5000, () -> host.top() instanceof MenstrualCycleSettingActivity && text(R.id.tv_cycle_len).equals("28" + str(R.string.day1))));
        host.click(R.id.tv_cycle_len);
        NumberPicker wheel = picker(host.dialogs().get(0).getWindow().getDecorView());
        // The wheel's value is a position among its displayed labels, so the position of the label
        // 32 is looked up first.
        wheel.setValue(List.of(wheel.getDisplayedValues()).indexOf("32"));
        host.click(str(android.R.string.ok));
        host.click(R.id.btn_submit);
        assertTrue(host.pumpUntil(5000, () -> host.top() instanceof MenstrualDetailActivity));
        // With the cycle now 32 days, the predicted next start moves to start plus 32. The
        // server's stored cycleLength is also read directly.
        assertTrue(host.pumpUntil(5000, () -> text(R.id.tv_nextStart).endsWith(start.plusDays(32).toString())));
        assertEquals(32, api("app/getUserPeriodLengthAndCycleLength", null).getAsJsonObject().get("cycleLength").getAsInt());

        host.click(R.id.view_menstrual_record); // the period did not start that day after all: the record goes
        assertTrue(host.pumpUntil(5000, () -> host.top() instanceof MenstrualRecordActivity));
        shown = today.withDayOfMonth(1);
        tap(start);
        SwitchCompat started = host.view(R.id.switch_period);
        // The switch turns on only once the screen has loaded the record, so wait for it before
        // clicking.
        assertTrue(host.pumpUntil(5000, started::isChecked));
        started.setPressed(true);
        started.performClick();
        // Switching the start day off removes the record, leaving the server's list empty.
        assertTrue(host.pumpUntil(5000, () -> !started.isChecked() && records().size() == 0));
    }

    /** The mean of the temperatures the server gives for this week's days up to today, null without any. */
    private String meanOfWeek() {
        // The seven day strings of the current week; the first and the seventh bound the query.
        List<String> week = TimeUtils.getThisWeekDays(TimeUtils.date2String(new java.util.Date(), TimeUtils.YYYY_MM_DD_2));
        double sum = 0;
        int n = 0;
        try {
            // startTime and endTime are epoch milliseconds of the week's first and last day,
            // parsed with the same format as the day strings.
            for (JsonElement e : api("app/loadMenstrual", "{\"startTime\":" + ms(week.get(0)) + ",\"endTime\":" + ms(week.get(6)) + "}").getAsJsonArray()) {
                double t = e.getAsJsonObject().get("temperature").getAsDouble();
                // Temperatures of zero or below and days after today are skipped; for example, a
                // record with temperature 0 does not pull the mean down.
                if (t > 0 && !LocalDate.parse(e.getAsJsonObject().get("dayDate").getAsString()).isAfter(LocalDate.now())) {
                    sum += t;
                    n++;
                }
            }
        } catch (Exception e) {
            // Rethrown unchecked so callers, including lambdas passed to pumpUntil, need not
            // handle checked exceptions.
            throw new AssertionError(e);
        }
        // Two decimals with the default locale, the form the card's text is compared in.
        return n == 0 ? null : String.format("%.2f", sum / n);
    }

    private JsonObject record() {
        // The first entry of the server's list; this test keeps at most one record.
        return records().get(0).getAsJsonObject();
    }

    private JsonArray records() {
        try {
            return api("app/selectRingMenstrualList", null).getAsJsonArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a day on the showing calendar, swiping to its month first. */
    private void tap(LocalDate day) {
        ViewGroup calendar = host.view(R.id.calendarView);
        while (day.isBefore(shown)) swipe(calendar, -1);
        while (!day.isBefore(shown.plusMonths(1))) swipe(calendar, 1);
        // The cell index puts Sunday in column 0 because the weekday value mod 7 maps 7 to 0. For
        // example, a month starting on Wednesday (3) puts the 10th at index 3 + 10 - 1 = 12.
        int i = shown.getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // Child 0 is skipped, so weeks start at child 1; index 12 goes to child 1 + 12 / 7 = 2,
        // column 12 % 7 = 5.
        View row = calendar.getChildAt(1 + i / 7);
        // Down and up both land at the cell's centre, so this is a tap rather than a swipe.
        touch(row, (i % 7 + 0.5f) * row.getWidth() / 7, (i % 7 + 0.5f) * row.getWidth() / 7);
    }

    private void swipe(ViewGroup calendar, int months) {
        View row = calendar.getChildAt(1);
        // Moving from the right edge to x 1 goes forward a month, and the opposite way goes back;
        // shown is advanced by the same count.
        touch(row, months > 0 ? row.getWidth() - 1 : 1, months > 0 ? 1 : row.getWidth() - 1);
        shown = shown.plusMonths(months);
    }

    private void touch(View v, float down, float up) {
        long t = SystemClock.uptimeMillis();
        // Both events are at y 10 and 50 ms apart, and the pump afterwards lets the view handle
        // the gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, down, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, up, 10, 0));
        host.pump(300);
    }

    /**
     * Depth-first search for the first NumberPicker under v; returns null if there is none.
     */
    private static NumberPicker picker(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker p = picker(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    /**
     * Epoch milliseconds of a date string in the TimeUtils.YYYY_MM_DD_2 format.
     */
    private static long ms(String date) {
        return TimeUtils.string2Milliseconds(date, TimeUtils.YYYY_MM_DD_2);
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private static String str(int id) {
        return Host.app().getString(id);
    }
}
