/*
 * Runs blood pressure and then blood sugar from the measurement grid of a synced ring. Each
 * reading is awaited in the dialog by the format of its text, then compared with the record the
 * server saved under that measurement's label, fetched through measured.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.smart.bing.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Blood pressure and blood sugar: the ring streams its pulse waveform, the server computes the values, the dialog shows them. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureTest extends MeasureJob {
    @Test
    public void serverComputesPressureThenSugarFromTheWaveform() throws Exception {
        MainActivity main = synced();
        grid(main, R.string.blood_pressure_measurement);
        host.click(main.getString(R.string.click_test));
        // Up to 80 seconds, since the value comes only after the waveform has streamed and the
        // server has computed it.
        assertTrue(host.screen(), host.pumpUntil(80000, () -> host.texts().stream().anyMatch(t -> t.matches("\\d+/\\d+ mmHg"))));
        JsonObject bp = measured("血压");
        assertTrue(host.texts().contains(bp.get("systolicPressure").getAsString() + "/" + bp.get("diastolicPressure").getAsString() + " mmHg"));
        // Closes the dialog so the grid is reachable for the next measurement.
        host.click(R.id.iv_close);

        grid(main, R.string.blood_sugar_measurement);
        host.click(main.getString(R.string.click_test));
        // Blood sugar is shown with exactly one decimal.
        assertTrue(host.screen(), host.pumpUntil(80000, () -> host.texts().stream().anyMatch(t -> t.matches("\\d+\\.\\d mmol/L"))));
        assertTrue(host.texts().contains(measured("血糖").get("bloodSugar").getAsString() + " mmol/L"));
    }
}
