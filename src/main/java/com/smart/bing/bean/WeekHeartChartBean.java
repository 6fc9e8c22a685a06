package com.smart.bing.bean;

/**
 * One day of a week or month chart: its date and the lowest and highest reading.
 */
public class WeekHeartChartBean {

    private String time;
    private int min;
    private int max;

    public WeekHeartChartBean(String time, int min, int max) {
        this.time = time;
        this.min = min;
        this.max = max;
    }

    /**
     * time has no setter, so a bar's label is fixed at construction.
     */
    public String getTime() {
        return time;
    }

    public int getMin() {
        return min;
    }

    /**
     * The bounds can be changed after construction.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
