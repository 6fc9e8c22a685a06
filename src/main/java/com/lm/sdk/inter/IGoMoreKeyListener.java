package com.lm.sdk.inter;

/**
 * GoMore key: MCU id read and key written.
 */
public interface IGoMoreKeyListener {
    /**
     * Both callbacks pass the MCU id, so each result can be matched to its ring.
     */
    void getGoMoreAuthorization(boolean isResult, String mcuDeviceId);
    void setGoMoreAuthorization(boolean isSuccess, String mcuDeviceId);
}
