/*
 * With ring.hid set, the first test checks that the touch page shows the ring's photograph
 * mapping. After choosing music and closing, ring.touch must become 2 and the page must show music
 * when reopened, while ring.gesture stays -1. The second test starts the ring with touch 4 and
 * expects voice recording to hide tv_info.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On an HID ring the touch setting shows the ring's mapping and a new choice is written to the ring. */
@RunWith(RobolectricTestRunner.class)
public class HidTest extends RingJob {
    @Test
    public void touchMappingIsReadAndChanged() throws Exception {
        ring.hid = true;
        synced();
        host.click(R.id.menu_item2);
        host.click(R.id.ll_touch_settings);
        assertTrue(((RadioButton) host.view(R.id.radioPhotograph)).isChecked());
        host.click(R.id.radioMusic);
        host.click(R.id.iv_close);
        assertTrue(host.pumpUntil(3000, () -> ring.touch == 2));
        // Lets the close finish before the settings are opened again.
        host.pump(500);
        host.click(R.id.ll_touch_settings);
        assertTrue(((RadioButton) host.view(R.id.radioMusic)).isChecked());
        assertEquals(-1, ring.gesture);
    }

    @Test
    public void voiceTouchReadFromTheRingRecordsWithHid() throws Exception {
        ring.hid = true;
        ring.touch = 4; // voice, as set before the ring restarted
        synced();
        host.click(R.id.menu_item2);
        host.click(Backend.str(R.string.voice_recording));
        assertEquals(View.GONE, host.view(R.id.tv_info).getVisibility());
    }
}
