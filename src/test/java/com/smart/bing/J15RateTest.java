package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.smart.bing.activity.CommunicationRateTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J15: five quick taps on "about" open the BLE test; the loop test counts the ring's echoes and the RSSI shows. */
@RunWith(RobolectricTestRunner.class)
public class J15RateTest extends RingJob {
    @Test
    public void loopTestCountsTheRingsEchoes() throws Exception {
        synced();
        host.click(R.id.menu_item3);
        for (int i = 0; i < 5; i++) host.click(R.id.ll_about);
        host.pump(500);
        assertEquals(CommunicationRateTest.class, host.top().getClass());
        ((EditText) host.view(R.id_2.edit_input)).setText("4");
        host.click(R.id_2.btn_Speed_loop_test_begins);
        host.pump(2000);
        Matcher counts = Pattern.compile(":(\\d+),.*:(\\d+),").matcher(((TextView) host.view(R.id_2.tv_communication_info)).getText());
        assertTrue(counts.find());
        int sent = Integer.parseInt(counts.group(1)), echoed = Integer.parseInt(counts.group(2));
        assertTrue(sent + "/" + echoed, echoed >= 10 && sent - echoed <= 1);
        assertTrue(((TextView) host.view(R.id_2.tv_rssi)).getText().toString().matches(".*:-\\d+"));
    }
}
