/*
 * Opens the hidden BLE rate screen from the Me tab and runs its loop and upload tests against the
 * ring. It reads the sent and received counts from the info line with a regular expression. The
 * loop test must answer nearly every packet it sends within 2 s. The upload test's received count
 * must stop growing once its one second is over.
 */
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

/** Five quick taps on "about" open the BLE test; the loop test counts the ring's echoes and the RSSI shows; the
 * upload test counts the packets the ring sends for the seconds asked. */
@RunWith(RobolectricTestRunner.class)
public class RateTest extends RingJob {
    @Test
    public void loopAndUploadTestsCountTheRingsPackets() throws Exception {
        synced();
        host.click(R.id.menu_item3);
        // Five clicks with no pumping in between.
        for (int i = 0; i < 5; i++) host.click(R.id.ll_about);
        host.pump(500);
        assertEquals(CommunicationRateTest.class, host.top().getClass());
        ((EditText) host.view(R.id_2.edit_input)).setText("4");
        host.click(R.id_2.btn_Speed_loop_test_begins);
        host.pump(2000);
        int sent = shown(1), echoed = shown(2);
        // At least 10 echoes in 2 s, with at most one packet unanswered; for example, 21 sent and
        // 20 echoed passes.
        assertTrue(sent + "/" + echoed, echoed >= 10 && sent - echoed <= 1);
        // The RSSI text must end with a colon and a negative whole number.
        assertTrue(((TextView) host.view(R.id_2.tv_rssi)).getText().toString().matches(".*:-\\d+"));

        // upload test of 1 s: the packets the ring sends in that second arrive, then no more
        host.click(R.id_2.btn_Speed_loop_test_stop);
        ((EditText) host.view(R.id_2.edit_input)).setText("1");
        host.click(R.id_2.btn_Speed_upload_test_begins);
        host.pump(2500);
        // Real time is waited for as well as pumped time before the count is read.
        Thread.sleep(300); // the screen shows the counts every 100 ms
        host.pump(100);
        int received = shown(2);
        host.pump(1500);
        Thread.sleep(300);
        host.pump(100);
        // At least 50 packets arrive in the 1 s upload, and the count is unchanged 1.5 s later, so
        // nothing came after the test ended.
        assertTrue(received + " then " + shown(2), received >= 50 && shown(2) == received);
    }

    /** The count shown in the test's info line: 1 sent, 2 received. */
    private int shown(int which) {
        // Takes the first two numbers that each follow a colon and end with a comma; for example,
        // ":20, ... :19," gives 20 sent and 19 received.
        Matcher counts = Pattern.compile(":(\\d+),.*:(\\d+),").matcher(((TextView) host.view(R.id_2.tv_communication_info)).getText());
        assertTrue(counts.find());
        return Integer.parseInt(counts.group(which));
    }
}
