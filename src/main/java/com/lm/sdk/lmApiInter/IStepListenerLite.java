/*
 * Callback with the step count as an int, and a signal when the count is cleared.
 */
package com.lm.sdk.lmApiInter;

/**
 * Step count.
 */
public interface IStepListenerLite {
    void stepCount(int steps);
    void clearStepCount();
}
