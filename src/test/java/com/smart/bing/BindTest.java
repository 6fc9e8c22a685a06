/*
 * Logs in, opens home and binds the simulated ring through the search screen. It then checks the
 * result on every side: the SDK holds a token, the server's profile lists the ring's MAC and
 * protocol version, the app keeps its hardware version, and the screen shows its name and battery
 * percentage. Three SDK requests then go out one at a time, and each reply is appended to heard.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IStepListenerLite;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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

        // the getters that tell their question by a type byte: hardware version, charging, steps cleared
        List<String> heard = new ArrayList<>();
        // The next request waits until this reply has been counted. That keeps heard in request
        // order, which the final equality needs.
        LmAPILite.GET_VERSION(false, (soft, hard) -> heard.add(hard));
        assertTrue(host.pumpUntil(3000, () -> heard.size() == 1));
        // Charging is switched on before the battery request. The expected entry "1 1" is the type
        // and value the listener gets with charging on.
        ring.setCharging(true);
        LmAPILite.GET_BATTERY(1, new IBatteryListenerLite() {
            public void battery(int type, int value) { heard.add(type + " " + value); }
            public void battery_push(int type, int value) { }
        });
        assertTrue(host.pumpUntil(3000, () -> heard.size() == 2));
        LmAPILite.CLEAR_COUNTING(new IStepListenerLite() {
            public void stepCount(int steps) { heard.add("steps " + steps); }
            public void clearStepCount() { heard.add("cleared"); }
        });
        assertTrue(host.pumpUntil(3000, () -> heard.size() == 3));
        // Expected order: the hardware version, then the battery reply as "type value", then the
        // clear callback. A stepCount reply instead would add "steps n" and fail here.
        assertEquals(List.of(ring.hardware, "1 1", "cleared"), heard);
    }
}
