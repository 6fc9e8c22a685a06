/*
 * Wraps one private SharedPreferences file with typed get and put helpers, plus named accessors
 * for the HID flag and the protocol version. Every call fetches the file through LmLibrary's
 * context, so LmLibrary.init must have run first. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.lm.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lm.library.LmLibrary;

/**
 * App settings in one SharedPreferences file; a missing string reads as "".
 */
public class PreferencesUtils {

    /**
     * Stored values live under this file name; a different name would read from an empty file.
     */
    private static final String NAME = "lm_preferences";
    private static final String IS_HID_DEVICE = "isHidDevice";
    private static final String TH_DIRECTIVES = "thDirectives";

    private static SharedPreferences sp() {
        // getSharedPreferences returns the same cached instance for a given name, so fetching it
        // on each call is cheap.
        return LmLibrary.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply reports no failure, and a read right after the call already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        // A missing int reads as 0, so 0 cannot be told apart from never set.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        // Reading a key stored with another type throws ClassCastException.
        return sp().getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        // A missing boolean reads as false.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    //设备是否为HID设备 "1"是
    public static void setIsHidDevice(String value) {
        putString(IS_HID_DEVICE, value);
    }

    public static String getISHidDevice() {
        // Returns an empty string when never set, which is not "1".
        return getString(IS_HID_DEVICE);
    }

    //通信协议版本
    public static void setThDirectives(int version) {
        putInt(TH_DIRECTIVES, version);
    }

    public static int getThDirectives() {
        // Returns 0 when no version has been saved.
        return getInt(TH_DIRECTIVES);
    }
}
