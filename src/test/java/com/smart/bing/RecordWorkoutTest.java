/*
 * Starts workouts from the sport history screen against the ring. The first is stopped at once and
 * discarded through the too-short dialog. The second runs six pumped minutes and is stopped by
 * holding the stop button. The test then checks the server's rows for today (start rows, live
 * samples and one final row) and that the history lists one workout. start and hold each expect
 * their screen on top, and pumped time stands in for the minutes.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.health.SportHisActivity;
import com.smart.bing.activity.health.SportInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the sport history a workout is started on the ring; its live samples (steps of this workout, heart
 * rate, kcal) show and go to the server; holding stop ends it there and on the ring. A workout stopped before
 * 5 minutes and 300 steps asks first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.smart.bing.activity.health") // the workout screens read the phone's clock, which runs fast here
public class RecordWorkoutTest extends RingJob {
    @Test
    public void workoutRecordedFromStartToEnd() throws Exception {
        // Sets the Robolectric system clock to the wall clock so that times the workout screens
        // derive from either clock agree from the start.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        MainActivity main = synced();
        // Opens the home card tagged 运动, which leads to the sport history.
        main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("运动").requireView().performClick();
        assertTrue(host.pumpUntil(3000, () -> host.top() instanceof SportHisActivity));

        start();
        hold(); // at once: too short, the user confirms
        assertTrue(host.screen(), host.texts().contains(main.getString(R.string.Invalid_sport_data)));
        // Confirming the too-short dialog discards the workout and returns to the history.
        host.click(R.id.view_dialog_commit);
        assertTrue(host.screen(), host.pumpUntil(3000, () -> host.top() instanceof SportHisActivity));

        start();
        host.pump(6 * 60_000 + 1500); // the screen's clock may lag a second (it mixes the wall clock in)
        int steps = Integer.parseInt(text(R.id.view_sport_run));
        // More than 150 steps a minute over six minutes, that is, above 900.
        assertTrue(steps + " steps", steps > 6 * 150);
        // The elapsed time must read six minutes and some seconds.
        assertTrue(text(R.id.view_sport_time), text(R.id.view_sport_time).startsWith("00:06:"));
        hold();
        assertTrue(host.screen(), host.pumpUntil(3000, () -> host.top() instanceof SportHisActivity));

        JsonArray today = api("app/selectSportHistoryList", "{\"startTime\":" + TimeUtils.getDayBeginTime() + ",\"endTime\":" + TimeUtils.getDayEndTime() + "}").getAsJsonArray();
        JsonObject last = today.get(today.size() - 1).getAsJsonObject();
        // The last row for today has sportState 2; rows with 1 are starts and rows with 0 are live
        // samples.
        assertEquals(2, last.get("sportState").getAsInt());
        int end = last.get("allStep").getAsInt(); // the ring's count at the stop: at most one 6 s sample (16 steps) after the screen's
        assertTrue(steps + " then " + end, end >= steps && end <= steps + 16);
        int starts = 0, samples = 0;
        for (int i = 0; i < today.size(); i++) {
            JsonObject o = today.get(i).getAsJsonObject();
            if (o.get("sportState").getAsInt() == 1) starts++;
            // Only samples with a heart value above 60 are counted.
            if (o.get("sportState").getAsInt() == 0 && o.get("heart").getAsInt() > 60) samples++;
        }
        // Both workouts sent a start row, the discarded one included.
        assertEquals(2, starts);
        // One sample every 6 s for 6 minutes gives at least 60.
        assertTrue(samples + " samples", samples >= 6 * 60 / 6);
        // The final row carries the connected ring's mac.
        assertEquals(mac, last.get("mac").getAsString());
        RecyclerView list = host.view(R.id_2.view_sport_his);
        assertTrue(host.screen(), Backend.await(host, () -> list.getAdapter().getItemCount() == 1)); // the 6-minute workout; the first was too short
    }

    /** Sport history -> start: the workout screen, then its start button once it knows no workout is open. */
    private void start() {
        host.click(R.id_2.view_sport_start);
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.top() instanceof SportInfoActivity && host.view(R.id.view_sport_start).isShown()
                && host.view(R.id.view_sport_start).isClickable()));
        host.click(R.id.view_sport_start);
        // Started once the heart reading is no longer 0 and the stop button is showing.
        assertTrue(host.screen(), host.pumpUntil(5000, () -> !text(R.id.view_sport_heart).equals("0") && host.view(R.id.view_sport_stop).isShown()));
    }

    /** Holds the stop button until its ring is full, once it takes touches (not while the screen reloads after a ring packet). */
    private void hold() {
        View stop = host.view(R.id.view_sport_stop);
        assertTrue(host.screen(), Backend.await(host, () -> stop.isShown() && stop.isClickable()));
        long t = SystemClock.uptimeMillis();
        stop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 1.7 s of pumped time between down and up is the hold the stop button waits for.
        host.pump(1700);
        // The time is read again so the up event is stamped after the hold.
        t = SystemClock.uptimeMillis();
        stop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        host.pump(300);
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }
}
