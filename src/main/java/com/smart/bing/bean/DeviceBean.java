package com.smart.bing.bean;

import android.bluetooth.BluetoothDevice;

import com.lm.sdk.mode.BleDeviceInfo;

/**
 * The app's earlier name for a scanned ring; the SDK's BleDeviceInfo holds the same data.
 */
public class DeviceBean extends BleDeviceInfo {

    /**
     * rssi is the scan's signal strength in dBm, passed unchanged to BleDeviceInfo.
     */
    public DeviceBean(BluetoothDevice device, int rssi) {
        super(device, rssi);
    }
}
