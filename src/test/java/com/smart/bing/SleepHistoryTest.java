/*
 * Syncs the ring, waits until the server holds all its records, and counts last night's asleep
 * records from the server's history. The sleep card's day view must show a total consistent with
 * that count at 20 minutes per record. The week and month charts, touched at today's bar, must
 * show today's date with the same hours and minutes. touched reaches the chart pages and views
 * through private fields.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.health.SleepHisActivity;
import com.smart.bing.view.EchartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The sleep card opens last night's sleep (the ring's sleep records of the night, 20 minutes each); the week
 * and month charts give the same night when it is touched.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepHistoryTest extends RingJob {
    @Test
    public void nightShownByDayWeekAndMonth() throws Exception {
        MainActivity main = synced();
        // Every record the ring stores has reached the server once a query up to a minute from now
        // returns as many records as the ring keeps.
        assertTrue(host.pumpUntil(20000, () -> records(0, System.currentTimeMillis() / 1000 + 60).size() == ring.stored()));
        LocalDate today = LocalDate.now();
        // The night counted is the 24 hours ending at 18:00 today, local time.
        long end = today.atTime(18, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        int asleep = 0;
        for (JsonElement r : records(end - 86400, end)) {
            int type = r.getAsJsonObject().get("sleepType").getAsInt();
            // Sleep types 2 to 4 count as asleep; all other types are ignored.
            if (type >= 2 && type <= 4) asleep++;
        }
        assertTrue("no sleep records last night", asleep > 1);

        Fragment card = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("睡眠");
        card.requireView().performClick();
        assertTrue(host.pumpUntil(3000, () -> host.top() instanceof SleepHisActivity));
        SleepHisActivity sleep = (SleepHisActivity) host.top();
        assertTrue(host.screen(), host.pumpUntil(5000, () -> text(R.id.tv_day_day).matches("\\d+")));
        String h = text(R.id.tv_day_day), min = text(R.id.tv_min);
        int minutes = Integer.parseInt(h) * 60 + Integer.parseInt(min);
        // With 20 minutes per record, the total lies in ((asleep − 1) × 20, asleep × 20]. For
        // example, 5 records allow 81 to 100 minutes.
        assertTrue(minutes + " min of " + asleep + " records", minutes > (asleep - 1) * 20 && minutes <= asleep * 20);

        host.click(R.id.radio_week_bg);
        // Week bars start with Monday at index 0, hence getDayOfWeek minus 1. Month bars start
        // with day 1 at index 0.
        touched(sleep, "weekSleepFragment", "week_chat", today.getDayOfWeek().getValue() - 1, today, h, min);
        host.click(R.id.radio_month_bg);
        touched(sleep, "monthSleepFragment", "lineChart", today.getDayOfMonth() - 1, today, h, min);
    }

    /** Touches the chart's bar of a night (as its page reports a touch) and reads the night's date and sleep. */
    private void touched(SleepHisActivity sleep, String page, String chart, int index, LocalDate day, String h, String min) throws Exception {
        Fragment f = (Fragment) field(sleep, page);
        // Gives the chart time to load its data before it is touched.
        host.pump(1500);
        ((EchartView) field(f, chart)).touch(index);
        host.pump(300);
        assertEquals(day.toString(), ((TextView) f.requireView().findViewById(R.id_2.tv_day_time)).getText().toString().trim());
        assertEquals(h, ((TextView) f.requireView().findViewById(R.id_2.tv_sleep_hour)).getText().toString());
        // The chart page pads the minutes to two digits while the day view's text may not be
        // padded, so the expected value is padded.
        assertEquals(String.format("%02d", Integer.parseInt(min)), ((TextView) f.requireView().findViewById(R.id_2.tv_sleep_min)).getText().toString());
    }

    private JsonArray records(long from, long to) {
        // Any exception from the call gives an empty array, so a polling condition simply tries
        // again.
        try {
            return api("app/historyForDevice?startTime=" + from + "&endTime=" + to, null).getAsJsonArray();
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }
}
