package com.lm.sdk.lmApiInter;

/**
 * Battery level (type 0) and charging state (type 1).
 */
public interface IBatteryListenerLite {
    /**
     * electricity means a level for type 0 but a charging state for type 1.
     */
    void battery(int type, int electricity);
    void battery_push(int type, int electricity);
}
