/*
 * Callback that gives the calibration result byte and the waveform chunks tagged by seq and
 * number.
 */
package com.lm.sdk.lmApiInter;

/**
 * Blood pressure calibration.
 */
public interface IBloodPressureTestListenerLite {
    void motionCalibration(byte result);
    void BPwaveformData(byte seq, byte number, String waveData);
}
