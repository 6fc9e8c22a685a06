/*
 * Opens device settings and checks that SettingActivity shows the ring at 1200 seconds. It then
 * clicks the five-minute row and expects ring.interval to be 300 along with the success toast.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;

import com.smart.bing.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The collection-cycle page sets the ring's measuring interval. */
@RunWith(RobolectricTestRunner.class)
public class IntervalTest extends RingJob {
    @Test
    public void fiveMinutesIsSetOnTheRing() throws Exception {
        synced();
        host.click(R.id.menu_item2);
        host.click(R.id.ll_device);
        host.click(R.id_2.ll_set_device);
        assertEquals(SettingActivity.class, host.top().getClass());
        // The pauses let the ring exchange finish before ring.interval is read.
        host.pump(500);
        assertEquals(1200, ring.interval);
        host.click(R.id.setting_5_layout);
        host.pump(500);
        assertEquals(300, ring.interval);
        assertEquals(host.top().getString(R.string.operate_successfully), ShadowToast.getTextOfLatestToast());
    }
}
