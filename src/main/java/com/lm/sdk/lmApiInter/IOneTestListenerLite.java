package com.lm.sdk.lmApiInter;

/**
 * Self-test error code.
 */
public interface IOneTestListenerLite {
    /**
     * The self-test reports nothing except this single int error code.
     */
    void oneTestErrorCode(int errData);
}
