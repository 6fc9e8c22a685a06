/*
 * Callback for the measurement: an int error code, four int results, a step/answer byte pair,
 * waveform chunks, and stop.
 */
package com.lm.sdk.inter;

/**
 * PWTT measurement (LmAPI).
 */
public interface IPWTTListener {
    void error(int errorCode);
    void resultData(int ppg, int ecg, int ppgEcg, int avrs);
    void bloodPressure(byte step, byte answer);
    void waveformData(byte seq, byte number, String waveData);
    void stop();
}
