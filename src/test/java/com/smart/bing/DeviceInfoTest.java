/*
 * Walks the device page of a synced ring through rename, restart, factory reset and unbind. Each
 * step opens its action through deviceInfo() and confirms the dialog. The test then checks both
 * the ring's state and the app's token or connection flags, waiting where the ring reconnects.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device page renames the ring, restarts and factory-resets it (the app reconnects) and unbinds it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest extends RingJob {
    @Test
    public void renameRestartResetThenUnbind() throws Exception {
        synced();
        host.click(R.id.menu_item2);
        deviceInfo(R.id_2.ll_rename_ble);
        ((EditText) host.view(R.id.view_dialog_msg)).setText("Ring Two");
        host.click(R.id.view_dialog_commit);
        assertTrue(host.pumpUntil(3000, () -> host.top() instanceof MainActivity && host.texts().contains("Ring Two")));
        // The new name must reach the ring itself, not only the screen.
        assertEquals("Ring Two", ring.device.getName());

        deviceInfo(R.id_2.ll_restart_device);
        host.click(R.id.view_dialog_commit);
        assertTrue(host.pumpUntil(3000, () -> !BLEUtils.isGetToken()));
        // A restart first drops the token, then the app must win it back within 20 seconds.
        assertTrue(host.screen(), host.pumpUntil(20000, BLEUtils::isGetToken));

        deviceInfo(R.id_2.factory_reset);
        host.click(R.id.view_dialog_commit);
        // The reset clears the ring's stored records and restores its factory name, and the app
        // reconnects.
        assertTrue(host.pumpUntil(10000, () -> ring.stored() == 0 && ring.name.equals(ring.factoryName) && BLEUtils.isGetToken()));

        deviceInfo(R.id_2.tv_delete_device);
        host.click(R.id.view_dialog_commit);
        assertTrue(host.pumpUntil(5000, () -> host.top() instanceof MainActivity && host.view(R.id.bt_add_device).isShown()));
        // The server's device list is empty after unbinding.
        assertEquals("", api("app/getInfo", null).getAsJsonObject().get("devices").getAsString());
        assertTrue(!BLEUtils.isGetToken() && !BLEUtils.isConnected());
    }

    private void deviceInfo(int action) {
        // Waits for MainActivity to return first, since every earlier step closes the device page.
        assertTrue(host.pumpUntil(3000, () -> host.top() instanceof MainActivity));
        host.click(R.id.ll_device);
        host.click(action);
    }
}
