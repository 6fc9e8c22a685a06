/*
 * Runs a temperature measurement from the home grid until it completes, then submits feedback
 * through the result's dialog. It checks that the server kept the feedback on that reading's
 * record. The inherited measured lookup is polled twice: first until the record exists, then until
 * it carries a feedback array.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.smart.bing.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback on a reading: the measurement dialog's form sends the reading's type and value with the user's text; the server keeps it with that record. */
@RunWith(RobolectricTestRunner.class)
public class MeasureFeedbackTest extends MeasureJob {
    @Test
    public void feedbackIsKeptWithTheReading() throws Exception {
        MainActivity main = synced();
        grid(main, R.string.body_surface_temperature);
        host.click(main.getString(R.string.click_test));
        assertTrue(host.screen(), host.pumpUntil(10000, () -> host.texts().contains(main.getString(R.string.test_complete))));
        // The completion text can show before the record can be looked up, so wait until measured
        // returns it before reading its value.
        assertTrue(host.pumpUntil(5000, () -> measured("温度") != null));
        host.pump(500);
        // Captured here so the feedback's measureValue can be compared with exactly the value the
        // server saved for the reading.
        String value = measured("温度").get("value").getAsString();

        host.click(R.id.tv_submit_feedback);
        host.<EditText>view(R.id.view_dialog_number).setText("36.9");
        host.type(main.getString(R.string.measure_condition), "sitting, ear thermometer");
        host.click(R.id.view_dialog_commit);
        assertTrue(host.screen(), host.pumpUntil(5000, () -> measured("温度").has("feedback")));
        JsonObject kept = measured("温度").getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("温度", kept.get("measureType").getAsString());
        assertEquals(value, kept.get("measureValue").getAsString());
        // The stored text joins a fixed prefix, the dialog number 36.9 and the typed condition,
        // with a comma and no space before the condition.
        assertEquals("实际测量值36.9,sitting, ear thermometer", kept.get("measureFeedback").getAsString());
        host.pump(200);
        // The condition text is gone from the screen, so the dialog closed after committing.
        assertFalse(host.screen(), host.texts().contains("sitting, ear thermometer"));
        assertEquals(main.getString(R.string.operate_successfully), ShadowToast.getTextOfLatestToast());
    }
}
