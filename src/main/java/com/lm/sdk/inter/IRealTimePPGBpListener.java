package com.lm.sdk.inter;

/**
 * Real-time PPG blood pressure (LmAPI).
 */
public interface IRealTimePPGBpListener {
    void progress(byte progress);
    /**
     * bpResult and progress are raw signed bytes, and resultData is text.
     */
    void bpResult(byte result);
    void resultData(String data);
}
