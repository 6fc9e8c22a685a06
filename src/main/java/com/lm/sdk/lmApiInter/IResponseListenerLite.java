package com.lm.sdk.lmApiInter;

/**
 * Connection state and raw traffic for LmAPILite.
 */
public interface IResponseListenerLite {
    void lmBleConnecting(int state);
    void lmBleConnectionSucceeded(int state);
    void lmBleConnectionFailed(int state);
    /**
     * cmd names the command that timed out, unlike the argument-free IResponseListener.timeOut().
     */
    void timeOut(String cmd);
    void saveData(String data);
}
