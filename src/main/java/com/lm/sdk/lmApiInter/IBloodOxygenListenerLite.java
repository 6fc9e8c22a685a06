/*
 * Int-based blood-oxygen callback: errors carry a message as well as a code, waveform chunks use
 * an int serial number and count, and stopQ2 marks the stop.
 */
package com.lm.sdk.lmApiInter;

/**
 * Blood oxygen measurement.
 */
public interface IBloodOxygenListenerLite {
    void progress(int progress);
    void success();
    void error(int errorCode, String errorMsg);
    void resultData(int heartRate, int bloodOxygen, int temperature);
    void waveformData(int serialNumber, int numberOfData, String waveformData);
    void stopQ2();
}
