/*
 * Measures blood oxygen from home on a synced ring. It then checks the newest stored record, the
 * percentage shown on screen and the server's copy of the reading.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lm.sdk.DataApi;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Comparator;

/** Tab 1 "blood oxygen" measures SpO2 on the ring; the reading shows, is stored and reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class SpO2Test extends MeasureJob {
    @Test
    public void readingShowsAndIsStoredAndUploaded() throws Exception {
        MainActivity main = synced();
        // Taken before measuring, so a record at or after this time must come from this
        // measurement.
        long start = System.currentTimeMillis() / 1000;
        grid(main, R.string.blood_oxygen_measurement);
        host.click(main.getString(R.string.click_test));
        assertTrue(host.screen(), host.pumpUntil(40000, () -> host.texts().contains(main.getString(R.string.test_complete))));
        // The newest record by time is the reading just taken; get fails the test if none is
        // stored.
        HistoryDataBean last = DataApi.instance.queryHistoryAllData().stream().max(Comparator.comparingLong(HistoryDataBean::getTime)).get();
        // The reading must also be 90 or more.
        assertTrue(last.getTime() >= start && last.getBloodOxygen() >= 90);
        assertTrue(host.screen(), host.texts().contains(last.getBloodOxygen() + "%"));
        // The server's copy is polled for up to 5 s, and its value must equal the stored reading.
        assertTrue(host.pumpUntil(5000, () -> measured("血氧") != null));
        assertEquals(String.valueOf(last.getBloodOxygen()), measured("血氧").get("value").getAsString());
    }
}
