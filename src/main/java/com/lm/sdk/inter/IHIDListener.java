/*
 * Callback for the HID setting: the set result, the values read back, and the same values pushed
 * with a leading type byte.
 */
package com.lm.sdk.inter;

/**
 * HID settings (LmAPI).
 */
public interface IHIDListener {
    void setHIDSetting(boolean success);
    void getHIDSetting(byte touch, byte gesture, byte system, byte mode);
    void pushHIDSetting(byte type, byte touch, byte gesture, byte system, byte mode);
}
