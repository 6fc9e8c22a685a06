package com.smart.bing.bean;

/**
 * One chart point: time in epoch seconds and its value.
 */
public class ChartDataBean {

    private long time;
    private float value;

    public ChartDataBean(long time, float value) {
        this.time = time;
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    /**
     * Whole-number part of the value.
     */
    public long getValue() {
        // The cast truncates toward zero: 72.9 gives 72 and -1.5 gives -1. Use getFloatValue to
        // keep the fraction.
        return (long) value;
    }

    public float getFloatValue() {
        return value;
    }
}
