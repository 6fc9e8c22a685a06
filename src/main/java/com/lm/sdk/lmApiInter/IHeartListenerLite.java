/*
 * Int-based heart-rate callback: progress, success, an error code with text, four int results,
 * waveform and RRI chunks with serial number and count, and stopHeart.
 */
package com.lm.sdk.lmApiInter;

/**
 * Heart rate measurement.
 */
public interface IHeartListenerLite {
    void progress(int progress);
    void success();
    void error(int errCode, String errStr);
    void resultData(int heart, int heartRota, int yaLi, int temp);
    void waveformData(int serialNumber, int numberOfData, String waveData);
    void rriData(int serialNumber, int numberOfData, String data);
    void stopHeart();
}
