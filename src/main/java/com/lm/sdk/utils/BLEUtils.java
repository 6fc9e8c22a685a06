/*
 * Keeps Bluetooth link state in static fields for the whole process and wraps scanning and
 * connecting. Scans use the adapter from the system BluetoothManager and do nothing when there is
 * none. A connect records the device address, marks the link as connecting and hands the device to
 * BLEService in an Intent. A disconnect clears both link flags and then asks BLEService to close.
 * The other flags are plain static values behind getters and setters, shared by every caller.
 */
package com.lm.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.lm.sdk.BLEService;

/**
 * Scan and connect entry points and the shared link state flags.
 */
public class BLEUtils {

    /** Address of the ring last handed to connectLockByBLE. */
    public static String mac = "";
    public static boolean isHIDDevice;

    private static boolean getToken;
    private static boolean connecting;
    private static boolean connected;
    private static boolean upgrade;
    private static boolean supportElectrocardiogram;
    private static int battery;

    public static void startLeScan(Context context, BluetoothAdapter.LeScanCallback callback) {
        BluetoothAdapter adapter = getAdapter(context);
        if (adapter != null) {
            adapter.startLeScan(callback);
        }
    }

    public static void stopLeScan(Context context, BluetoothAdapter.LeScanCallback callback) {
        BluetoothAdapter adapter = getAdapter(context);
        if (adapter != null) {
            adapter.stopLeScan(callback);
        }
    }

    private static BluetoothAdapter getAdapter(Context context) {
        // Returns null when the system gives no Bluetooth service, so both scan calls then do
        // nothing.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /** Starts BLEService, which drops any current link and connects to the device; connecting until it is
     * connected or fails. */
    public static void connectLockByBLE(Context context, BluetoothDevice device) {
        // Set before the service starts, so mac holds the target address for as long as the
        // attempt runs.
        mac = device.getAddress();
        // Stays true until disconnectBLE or setConnecting clears it.
        connecting = true;
        Intent intent = new Intent(context, BLEService.class);
        intent.putExtra(BLEService.EXTRA_DEVICE, device);
        context.startService(intent);
    }

    /** Closes the link (or ends the attempt) without a state broadcast; callers reset their own flags. */
    public static void disconnectBLE(Context context) {
        // Both flags are cleared before the service call, so isConnected and isConnecting read
        // false while the link is still closing.
        connected = connecting = false;
        BLEService.disconnect();
    }

    public static void removeBond(BluetoothDevice device) {
        try {
            // removeBond is a hidden BluetoothDevice method, so it is looked up and called by
            // reflection. Any failure is only logged, and the caller is not told.
            BluetoothDevice.class.getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            Logger.show("BLEUtils", "removeBond: " + e);
        }
    }

    public static boolean isGetToken() {
        return getToken;
    }

    public static void setGetToken(boolean getToken) {
        BLEUtils.getToken = getToken;
    }

    public static boolean isConnecting() {
        return connecting;
    }

    public static void setConnecting(boolean connecting) {
        BLEUtils.connecting = connecting;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean connected) {
        BLEUtils.connected = connected;
    }

    public static boolean isUpgrade() {
        return upgrade;
    }

    public static void setUpgrade(boolean upgrade) {
        BLEUtils.upgrade = upgrade;
    }

    public static boolean isSupportElectrocardiogram() {
        return supportElectrocardiogram;
    }

    public static void setSupportElectrocardiogram(boolean support) {
        supportElectrocardiogram = support;
    }

    public static void setBattery(int battery) {
        BLEUtils.battery = battery;
    }
}
