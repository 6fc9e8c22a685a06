/*
 * Callback for waveform collection: byte progress, a byte error code with a message, the
 * GreenAndIrBean result, tagged waveform chunks, and a stop signal.
 */
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.GreenAndIrBean;

/**
 * Blood pressure waveform collection.
 */
public interface IBloodPressureListenerLite {
    void progress(byte progress);
    void error(byte errorCode, String errorMsg);
    void bpResultData(GreenAndIrBean bean);
    void waveformData(byte seq, byte number, String waveData);
    void stopBloodPressure();
}
