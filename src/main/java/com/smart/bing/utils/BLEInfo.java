/*
 * Keeps the ring's last battery level and charging flag in static fields, so every part of the
 * process reads the same values.
 */
package com.smart.bing.utils;

/**
 * Last battery state reported by the ring.
 */
public class BLEInfo {

    private static int battery;
    private static boolean charing;

    public static void setBattery(int battery) {
        BLEInfo.battery = battery;
    }

    public static boolean isCharing() {
        return charing;
    }

    public static void setCharing(boolean charing) {
        BLEInfo.charing = charing;
    }
}
