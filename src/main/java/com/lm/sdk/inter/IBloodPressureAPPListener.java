/*
 * Callback for one measurement: byte progress, success, an int error code, int sbp, dbp and heart
 * results, waveform text chunks tagged by seq and number, and stop.
 */
package com.lm.sdk.inter;

/**
 * Blood pressure measurement (LmAPI).
 */
public interface IBloodPressureAPPListener {
    void progress(byte progress);
    void success();
    void error(int errorCode);
    void resultData(int sbp, int dbp, int heart);
    void waveformData(byte seq, byte number, String waveData);
    void stop();
}
