/*
 * Starts a heart-rate measurement from the main activity's grid, waits for the completion text and
 * takes the newest record in the local DataApi store as the reading. That record must be newer
 * than the start and carry HRV, stress and temperature. It must also match the bpm text on screen,
 * the value of measured("心率") and the last entry the server lists for the ten minutes after the
 * start.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lm.sdk.DataApi;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Comparator;

/** Tab 1 "heart rate" measures on the ring; the reading shows, is stored with HRV and stress, and reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateTest extends MeasureJob {
    @Test
    public void readingShowsAndIsStoredAndUploaded() throws Exception {
        MainActivity main = synced();
        // Epoch seconds, the unit of record times and of the server's query range.
        long start = System.currentTimeMillis() / 1000;
        grid(main, R.string.heart_rate_measurement);
        host.click(main.getString(R.string.click_test));
        assertTrue(host.screen(), host.pumpUntil(40000, () -> host.texts().contains(main.getString(R.string.test_complete))));
        HistoryDataBean last = DataApi.instance.queryHistoryAllData().stream().max(Comparator.comparingLong(HistoryDataBean::getTime)).get();
        // In 0.01 units, a temperature above 3000 means above 30 degrees.
        assertTrue(last.getTime() >= start && last.getHeartRateVariability() > 0 && last.getStressIndex() > 0 && last.getTemperature() > 3000);
        assertTrue(host.screen(), host.texts().contains(last.getHeartRate() + main.getString(R.string.min_ci)));

        assertTrue(host.pumpUntil(5000, () -> measured("心率") != null));
        assertEquals(String.valueOf(last.getHeartRate()), measured("心率").get("value").getAsString());
        JsonObject up = null;
        // The loop keeps the last element, so up is the newest entry only if the server lists
        // entries in time order. An empty array leaves up null, and the next line then throws.
        for (JsonElement e : api("app/historyForDevice?startTime=" + start + "&endTime=" + (start + 600), null).getAsJsonArray()) up = e.getAsJsonObject();
        assertEquals(last.getHeartRate(), up.get("heartRate").getAsInt());
        assertEquals(last.getStressIndex(), up.get("stressIndex").getAsInt());
    }
}
