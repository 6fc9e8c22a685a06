/*
 * Interface with two signals that carry no data, turnOff and deviceBusy, plus sensor readings
 * delivered as text.
 */
package com.lm.sdk.inter;

/**
 * Six-axis sensor stream.
 */
public interface I6axisListener {
    void turnOff();
    void deviceBusy();
    void sensorsData(String data);
}
