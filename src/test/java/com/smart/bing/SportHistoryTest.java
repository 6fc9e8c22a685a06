/*
 * Syncs the ring, posts workout samples to the server, then opens sport history from the home
 * card. The screen must show the server's step sum, distance and calories for today against the
 * 8000-step goal, and list only the one workout that counts. Opening that workout must show its
 * heart-rate mean, maximum and minimum and a pace derived from its steps. workout posts one sample
 * with its state flag.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.health.SportHisActivity;
import com.smart.bing.activity.health.SportHisInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home sport card opens today's steps, distance and calories (the server's sums of the ring's records)
 * against the goal and the workouts of the day; a workout opens its heart rate and pace.
 */
@RunWith(RobolectricTestRunner.class)
public class SportHistoryTest extends RingJob {
    @BeforeClass
    public static void todayHasRecords() throws InterruptedException {
        awayFromMidnight(1200); // the ring records every 20 minutes
    }

    @Test
    public void cardShowsTodaysStepsAndWorkoutsAndAWorkoutItsDetail() throws Exception {
        // Called before syncing so that any day shift applies to the whole sync.
        walkedToday();
        MainActivity main = synced();
        // a 20-minute run today: start, a sample every 5 minutes, end; and a 2-minute one, too short to count
        long t0 = TimeUtils.getDayBeginTime() + 600;
        int[] steps = {0, 800, 1600, 2400, 3200}, hr = {95, 120, 135, 142, 128};
        // State 1 marks the start, 2 the end and 0 a sample in between. Five samples 300 s apart
        // make the run 1200 s long, shown as 00:20:00.
        for (int i = 0; i < steps.length; i++) workout(t0 + i * 300, i == 0 ? 1 : i == 4 ? 2 : 0, steps[i], hr[i]);
        workout(t0 + 3600, 1, 0, 90);
        // Ends 120 s after its start.
        workout(t0 + 3720, 2, 400, 110);
        workout(t0 + 4000, 1, 0, 90); // one left open for three hours is no workout either
        workout(t0 + 4000 + 3 * 3600, 2, 5000, 110);

        main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("运动").requireView().performClick();
        assertTrue(host.pumpUntil(3000, () -> host.top() instanceof SportHisActivity));
        // The expected totals are the server's own for today, so the test does not recompute them.
        JsonObject today = api("app/sportInfo?startTime=" + TimeUtils.getDayBeginTime() + "&endTime=" + TimeUtils.getDayEndTime(), "{}").getAsJsonObject();
        String sum = today.get("sportSteps").getAsString(), goal = "/8000" + main.getString(R.string.step);
        // Only the 20-minute run adds moving time: 0 hours and 20 minutes.
        String moved = "0" + main.getString(R.string.hour_unit) + "20" + main.getString(R.string.min_unit);
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.texts().containsAll(java.util.List.of(sum, goal, moved, "00:20:00"))));
        // The reply's distance is divided by 1000 and shown with two decimals.
        assertEquals(String.format("%.2f", today.get("totaldistance").getAsDouble() / 1000), text(R.id_2.tv_distance));
        assertEquals(String.format("%.2f", today.get("totalCalories").getAsDouble()), text(R.id_2.tv_kll_value));
        // The 2-minute and three-hour sessions are left out, so exactly one workout is listed.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) host.view(R.id_2.view_sport_his)).getAdapter().getItemCount());

        host.click("00:20:00");
        assertTrue(host.top() instanceof SportHisInfoActivity);
        // (95 + 120 + 135 + 142 + 128) / 5 = 620 / 5 = 124.
        assertEquals("124", text(R.id.tv_day_bpm)); // mean of the samples
        assertEquals("142", text(R.id.tv_high_heart));
        assertEquals("95", text(R.id.tv_low_heart));
        // Trace: 3200 × 0.58 × 172 cm is about 3.19 km; 1200 s / 3.19 km is about 376 s per km,
        // which is 6′16″.
        assertEquals("06′16″/km", text(R.id.sport_speed_value)); // 3200 steps of 0.58 x 172 cm in 20 minutes
    }

    private void workout(long time, int state, int steps, int heart) throws Exception {
        // time goes both as a string formatted from milliseconds and as epoch seconds. Calories
        // are steps / 20, so 3200 steps give 160.
        api("app/insertSportHistory", "{\"time\":\"" + TimeUtils.milliseconds2String(time * 1000, TimeUtils.YYYY_MM_DD_HH_MM_SS_1)
                + "\",\"timeLong\":" + time + ",\"allStep\":" + steps + ",\"calorie\":" + steps / 20 + ",\"heart\":" + heart
                + ",\"mac\":\"" + mac + "\",\"sportType\":0,\"sportState\":" + state + ",\"sportDuration\":0}");
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }
}
