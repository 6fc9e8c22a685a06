/*
 * Callback with interim int values while testing, a final int result, and a byte error code.
 */
package com.lm.sdk.inter;

/**
 * Temperature measurement (LmAPI).
 */
public interface ITempListener {
    void testing(int value);
    void resultData(int value);
    void error(byte errorCode);
}
