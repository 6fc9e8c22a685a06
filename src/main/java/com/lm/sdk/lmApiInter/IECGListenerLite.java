package com.lm.sdk.lmApiInter;

/**
 * ECG result: heart rate and samples.
 */
public interface IECGListenerLite {
    void result(int hrValue, int[] ecg);
    /**
     * error passes only a code, so no samples or heart rate come with a failure.
     */
    void error(int code);
}
