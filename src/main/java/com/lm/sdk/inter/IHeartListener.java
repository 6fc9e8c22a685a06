/*
 * Callback for one heart-rate measurement: progress, success or an int error, four int results,
 * waveform and RRI chunks tagged with seq and number, a separate dbp/sbp result, and stop.
 */
package com.lm.sdk.inter;

/**
 * Heart rate measurement (LmAPI).
 */
public interface IHeartListener {
    void progress(byte progress);
    void success();
    void error(int errorCode);
    void resultData(int heart, int heartRota, int yaLi, int temp);
    void waveformData(byte seq, byte number, String waveData);
    void rriData(byte seq, byte number, String data);
    void resultDataSHOUSHI(int dbp, int sbp);
    void stop();
}
