/*
 * Turns Wi-Fi on or off through the system WifiManager. The manager is held statically, so every
 * instance and the static enableWifi share whichever manager the most recent constructor call
 * stored.
 */
package com.smart.bing.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiController {

    private static WifiManager wifiManager;

    /**
     * The application context is used, so the stored manager does not keep the caller's context
     * alive.
     */
    public WifiController(Context context) {
        wifiManager =(WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * This does nothing until at least one WifiController has been constructed.
     */
    public static void enableWifi() {
        if (wifiManager != null && !wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);
    }

    public void disableWifi() {
        if (wifiManager != null && wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(false);
    }

    public void toggleWifi() {
        if (wifiManager != null)
            wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

}
