/*
 * Opens the skin temperature tile from the synced home screen through MeasureJob's grid, taps the
 * test button and waits for test_complete. It then takes the newest stored record and checks that
 * the screen, the local store and the server's entry under measured("温度") agree on it.
 * Temperatures are kept in hundredths of a degree.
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

/** Tab 1 "skin temperature" reads the ring's temperature; the result shows, is stored and reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureTest extends MeasureJob {
    @Test
    public void readingShowsAndIsStoredAndUploaded() throws Exception {
        MainActivity main = synced();
        long start = System.currentTimeMillis() / 1000;
        grid(main, R.string.body_surface_temperature);
        host.click(main.getString(R.string.click_test));
        assertTrue(host.screen(), host.pumpUntil(10000, () -> host.texts().contains(main.getString(R.string.test_complete))));
        HistoryDataBean last = DataApi.instance.queryHistoryAllData().stream().max(Comparator.comparingLong(HistoryDataBean::getTime)).get();
        // start is in seconds, taken before the test, so the record must be made during the test;
        // above 3000 hundredths means above 30 °C.
        assertTrue(last.getTime() >= start && last.getTemperature() > 3000);
        // Double division, so for example 3412 must appear as "34.12℃".
        assertTrue(host.screen(), host.texts().contains(last.getTemperature() / 100.0 + "℃"));
        assertTrue(host.pumpUntil(5000, () -> measured("温度") != null));
        // The server's value is compared with the float division as a string; for example, 3412 /
        // 100f gives "34.12".
        assertEquals(last.getTemperature() / 100f + "", measured("温度").get("value").getAsString());
    }
}
