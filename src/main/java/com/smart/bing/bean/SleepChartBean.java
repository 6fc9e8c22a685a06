/*
 * Bar of a sleep chart holding a stage code and its start and end as text. Only sleepType and
 * endTime can change after construction, and startTime stays fixed.
 */
package com.smart.bing.bean;

/**
 * One sleep-stage bar; times are "yyyy-MM-dd HH:mm".
 */
public class SleepChartBean {

    private int sleepType;
    /**
     * Because the format is fixed-width, two times compare correctly as plain strings, e.g. "…
     * 09:05" sorts before "… 10:30".
     */
    private String startTime;
    private String endTime;

    public SleepChartBean(int sleepType, String startTime, String endTime) {
        this.sleepType = sleepType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getSleepType() {
        return sleepType;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
