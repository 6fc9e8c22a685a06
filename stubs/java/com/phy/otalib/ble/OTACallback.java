// Stand-in for the vendor OTA library of one ring chip (not served here): a plain replacement of the members this app calls. It cannot update a device here.
package com.phy.otalib.ble;

import com.phy.otalib.model.PhyDevice;

public interface OTACallback {
    void onDeviceStateChange(int state);

    void onProgress(int allCount, int currentCount);

    /** code is OTACore.CODE_SUCCESS or an error code. */
    void onComplete(int code, PhyDevice bleDevice);
}
