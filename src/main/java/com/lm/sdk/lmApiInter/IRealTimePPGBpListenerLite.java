/*
 * Callback with byte progress and a byte result, the result as text, and a stop signal.
 */
package com.lm.sdk.lmApiInter;

/**
 * Real-time PPG blood pressure.
 */
public interface IRealTimePPGBpListenerLite {
    void progress(byte progress);
    void bpResult(byte result);
    void resultData(String data);
    void stopRealTimeBP();
}
