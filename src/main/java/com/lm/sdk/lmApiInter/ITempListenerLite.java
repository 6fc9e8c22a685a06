/*
 * Callback with interim int values, the final int result, and an int error value.
 */
package com.lm.sdk.lmApiInter;

/**
 * Temperature measurement.
 */
public interface ITempListenerLite {
    void testing(int value);
    void resultData(int value);
    void error(int value);
}
