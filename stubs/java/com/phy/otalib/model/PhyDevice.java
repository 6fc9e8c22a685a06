// Stand-in for the vendor OTA library of one ring chip (not served here): a plain replacement of the members this app calls. It cannot update a device here.
package com.phy.otalib.model;

import android.bluetooth.BluetoothDevice;

/** A device to update. */
public class PhyDevice {
    private final BluetoothDevice device;
    private final boolean connected;
    private final int rssi;

    public PhyDevice(BluetoothDevice device, boolean connected, int rssi) {
        this.device = device;
        this.connected = connected;
        this.rssi = rssi;
    }
}
