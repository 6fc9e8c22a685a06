package com.lm.sdk.inter;

/**
 * Connection status and RSSI reports from BLEService.
 */
public interface BluetoothConnectCallback {
    /**
     * The device address arrives as raw bytes, not as a formatted string.
     */
    void onConnectReceived(String status, byte[] mac);
    void onGetRssi(int rssi);
}
