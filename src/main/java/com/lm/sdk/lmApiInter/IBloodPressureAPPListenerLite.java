/*
 * Callback for one measurement: int progress, success, an int error code, heart with high and
 * subtract pressure results, byte-tagged waveform chunks, and stop.
 */
package com.lm.sdk.lmApiInter;

/**
 * Blood pressure / sugar measurement.
 */
public interface IBloodPressureAPPListenerLite {
    void progress(int progress);
    void success();
    void error(int errCode);
    void resultData(int heart, int highPressures, int subtractPressures);
    void waveformData(byte seq, byte number, String waveData);
    void stop();
}
