/*
 * Serializable holder of one alarm's settings. Its getters and setters do no checks, so every
 * value is stored exactly as given, including out-of-range repetitive types or weekday arrays of
 * any length.
 */
package com.lm.sdk.mode;

import java.io.Serializable;

/**
 * One alarm clock of the ring. time is in seconds; weekday holds one 0/1 flag per day.
 */
public class AlarmClockBean implements Serializable {
    private long time;
    private byte repetitiveType;//0 once, 1 repeat, 2 workdays
    private byte vibrationEffect;
    /**
     * A byte flag rather than a boolean, so any byte value the caller sets is kept.
     */
    private byte onOrOff;
    /**
     * The setter keeps the caller's array and the getter returns that same array, so changing it
     * afterwards also changes this alarm.
     */
    private int[] weekday;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public byte getRepetitiveType() {
        return repetitiveType;
    }

    public void setRepetitiveType(byte repetitiveType) {
        this.repetitiveType = repetitiveType;
    }

    public byte getVibrationEffect() {
        return vibrationEffect;
    }

    public void setVibrationEffect(byte vibrationEffect) {
        this.vibrationEffect = vibrationEffect;
    }

    public byte getOnOrOff() {
        return onOrOff;
    }

    public void setOnOrOff(byte onOrOff) {
        this.onOrOff = onOrOff;
    }

    public int[] getWeekday() {
        return weekday;
    }

    public void setWeekday(int[] weekday) {
        this.weekday = weekday;
    }
}
