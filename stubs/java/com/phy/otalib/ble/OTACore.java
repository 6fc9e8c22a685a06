// Stand-in for the vendor OTA library of one ring chip (not served here): a plain replacement of the members this app calls. It cannot update a device here.
package com.phy.otalib.ble;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.phy.otalib.model.PhyDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the firmware file and the devices to update. This stand-in has no transport for the chip,
 * so an upgrade ends at once: each device is reported complete with CODE_NO_TRANSPORT (or
 * CODE_NO_FILE when no readable firmware file was parsed).
 */
public class OTACore {
    public static final int CODE_SUCCESS = 0, CODE_NO_FILE = 1, CODE_NO_TRANSPORT = 2;
    private static OTACore instance;
    private final List<PhyDevice> devices = new ArrayList<>();
    private OTACallback callback;
    private long firmwareSize = -1;
    private boolean upgrade;

    private OTACore() {
    }

    public static synchronized OTACore getInstance(Application application) {
        if (instance == null) {
            instance = new OTACore();
        }
        return instance;
    }

    /** Records the firmware image to send; a missing file leaves none. */
    public void parseFile(String path) {
        File file = path == null ? null : new File(path);
        firmwareSize = file != null && file.isFile() ? file.length() : -1;
    }

    public void setDevicesConnectFirst(List<PhyDevice> list) {
        devices.clear();
        devices.addAll(list);
    }

    public List<PhyDevice> getDevices() {
        return devices;
    }

    public void setOtaCallback(OTACallback callback) {
        this.callback = callback;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    /** This stand-in never connects to a device, so there is nothing to disconnect. */
    public void setShouldDisconnected(boolean shouldDisconnected) {
    }

    public static void startUpgrade() {
        OTACore core = instance;
        core.upgrade = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            int code = core.firmwareSize > 0 ? CODE_NO_TRANSPORT : CODE_NO_FILE;
            for (PhyDevice device : new ArrayList<>(core.devices)) {
                if (core.callback != null) {
                    core.callback.onComplete(code, device);
                }
            }
        });
    }
}
