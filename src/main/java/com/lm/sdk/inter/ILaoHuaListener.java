/*
 * Single callback that delivers the test's counts, its start and close times, and the duty cycle.
 */
package com.lm.sdk.inter;

/**
 * Ageing test result.
 */
public interface ILaoHuaListener {
    void laoHuaResult(int count, long startTime, long closeTime, byte dutyCycle, int scrollCount, long scrollTime);
}
