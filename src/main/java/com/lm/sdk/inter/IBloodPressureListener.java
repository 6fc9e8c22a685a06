/*
 * Callback for the waveform collection: byte progress and error code, the collected result as a
 * GreenAndIrBean, and waveform text chunks tagged with seq and number.
 */
package com.lm.sdk.inter;

import com.lm.sdk.mode.GreenAndIrBean;

/**
 * Blood pressure waveform collection (LmAPI).
 */
public interface IBloodPressureListener {
    void progress(byte progress);
    void error(byte errorCode);
    void bpResultData(GreenAndIrBean bean);
    void waveformData(byte seq, byte number, String waveData);
}
