/*
 * Logs in with no ring bound and binds through the search screen. It then checks the result on
 * every side: the ring's token flag, the MAC and protocol version stored on the server, the app's
 * hardware version, and the home screen showing the ring's name and battery percentage.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 1 "add device" scans, lists the ring in range, and a tap binds it on the server and on the ring. */
@RunWith(RobolectricTestRunner.class)
public class BindTest extends RingJob {
    @Test
    public void scanListsTheRingAndTapBindsIt() throws Exception {
        login(false);
        home();
        bindThroughSearch();
        assertTrue(BLEUtils.isGetToken());
        JsonObject owner = api("app/getInfo", null).getAsJsonObject();
        assertEquals(mac, owner.get("devices").getAsString());
        assertEquals(ring.protocol, owner.get("communicationProtocolVersion").getAsInt());
        assertEquals(ring.hardware, App.hardwareVersion);
        assertTrue(host.screen(), host.texts().contains(ring.name) && host.texts().contains(ring.battery() + "%"));
    }
}
