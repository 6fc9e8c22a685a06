/*
 * Each test syncs, puts the ring into one failing state, starts a measurement and waits through
 * refused() for the expected error toast. It then checks that measured() has no value for that
 * item.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.smart.bing.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The ring's error replies to a measurement: each shows the app's message for it, the dialog is
 * ready for another try and nothing is stored. The temperature reply codes differ from the others.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureErrorsTest extends MeasureJob {
    @Test
    public void chargingRingRefusesSpO2() throws Exception {
        // Charging gives test_check_err_2, while busy and off-finger both give test_check_err_3.
        refused(R.string.blood_oxygen_measurement, R.string.test_check_err_2, () -> ring.setCharging(true));
        assertNull(measured("血氧"));
    }

    @Test
    public void busyRingRefusesTemperature() throws Exception {
        refused(R.string.body_surface_temperature, R.string.test_check_err_3, () -> ring.busy = true);
        assertNull(measured("温度"));
    }

    @Test
    public void heartRateOffTheFingerTimesOut() throws Exception {
        refused(R.string.heart_rate_measurement, R.string.test_check_err_3, () -> ring.worn = false);
        assertNull(measured("心率"));
    }

    /** With the ring synced, sets its state, taps the measurement and waits for the message. */
    private void refused(int item, int message, Runnable state) throws Exception {
        MainActivity main = synced();
        // The state is set after syncing, so sync runs against a normal ring and only the
        // measurement sees the failure.
        state.run();
        grid(main, item);
        host.click(main.getString(R.string.click_test));
        // Allows up to 40 seconds because the off-finger case ends only by timeout.
        assertTrue(host.screen(), host.pumpUntil(40000, () -> main.getString(message).equals(ShadowToast.getTextOfLatestToast())));
        // After the toast, tv_star_test must read click_test again, showing the dialog can start
        // another try.
        host.pump(200);
        assertEquals(host.screen(), main.getString(R.string.click_test), host.<android.widget.TextView>view(R.id.tv_star_test).getText().toString());
    }
}
