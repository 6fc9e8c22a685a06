/*
 * Callback for system control replies: a reset signal, boolean set results, the Bluetooth name
 * with its length, the serial number as text, and the collection interval as an int.
 */
package com.lm.sdk.lmApiInter;

/**
 * System control replies.
 */
public interface ISystemControlListenerLite {
    void reset();
    void setBlueToolName(boolean success);
    void readBlueToolName(int len, String name);
    void getSerialNum(String serialNum);
    void setSerialNum(boolean success);
    void getCollection(int interval);
    void setCollection(boolean success);
}
