/*
 * Callback for one measurement: progress, success, an int error code, heart, q2 and temp results,
 * and waveform text chunks.
 */
package com.lm.sdk.inter;

/**
 * Blood oxygen measurement (LmAPI).
 */
public interface IQ2Listener {
    void progress(byte progress);
    void success();
    void error(int errorCode);
    void resultData(int heart, int q2, int temp);
    void waveformData(byte seq, byte number, String waveData);
}
