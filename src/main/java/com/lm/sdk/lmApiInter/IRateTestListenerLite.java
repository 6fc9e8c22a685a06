package com.lm.sdk.lmApiInter;

/**
 * Communication rate test.
 */
public interface IRateTestListenerLite {
    /**
     * bin is a long, so it is not capped at Integer.MAX_VALUE.
     */
    void result(int dataLength, long bin);
}
