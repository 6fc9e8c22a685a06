/*
 * One callback that carries type, steps, heart rate and calories as ints, and time as a long.
 */
package com.lm.sdk.lmApiInter;

/**
 * Sport mode data.
 */
public interface ISportListenerLite {
    void onSport(int type, int step, int heart, int calorie, long time);
}
