/*
 * Callback for HID calls: a boolean set result, the three mode values as ints, and whether HID is
 * on along with the supported touch and gesture functions.
 */
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.GestureSupport;
import com.lm.sdk.mode.TouchSupport;

/**
 * HID modes and supported codes.
 */
public interface IHIDListenerLite {
    void setHIDResut(boolean success);
    void getHIDInfo(int touchMode, int gestureMode, int system);
    void getHidCode(boolean isHID, TouchSupport touchSupport, GestureSupport gestureSupport);
}
