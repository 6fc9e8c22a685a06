/*
 * Collects one night's sleep results through setters only: the hour and minute splits of the sleep
 * totals, the start and end times, the time spent in each stage, a wake-up count, a score and the
 * history records behind them. Each setter stores its value on its own, and no field is computed
 * from another.
 */
package com.lm.sdk.mode;

import java.util.List;

/**
 * Night sleep computed on the phone by LogicalApi.calculateSleep. Times in seconds.
 */
public class SleepBean {
    /**
     * Hours and minutes are separate fields, so 7 h 30 min is kept as 7 and 30. Nothing checks
     * that minutes stay below 60 or that they agree with the stage times.
     */
    private int sleepHours;
    private int sleepMinutes;
    private int allHours;//含小睡
    private int allMinutes;
    private int hours;//小睡
    private int minutes;
    private long startTime;
    private long endTime;
    private long highTime;//深睡
    private long lowTime;//浅睡
    private long ydTime;//眼动
    private long qxTime;//清醒
    private int wakeupCount;
    private List<HistoryDataBean> historyDataBeanList;
    private int score;

    public void setSleepHours(int sleepHours) {
        this.sleepHours = sleepHours;
    }

    public void setSleepMinutes(int sleepMinutes) {
        this.sleepMinutes = sleepMinutes;
    }

    public void setAllHours(int allHours) {
        this.allHours = allHours;
    }

    public void setAllMinutes(int allMinutes) {
        this.allMinutes = allMinutes;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHighTime(long highTime) {
        this.highTime = highTime;
    }

    public void setLowTime(long lowTime) {
        this.lowTime = lowTime;
    }

    public void setYdTime(long ydTime) {
        this.ydTime = ydTime;
    }

    public void setQxTime(long qxTime) {
        this.qxTime = qxTime;
    }

    public void setWakeupCount(int wakeupCount) {
        this.wakeupCount = wakeupCount;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setHistoryDataBeanList(List<HistoryDataBean> historyDataBeanList) {
        this.historyDataBeanList = historyDataBeanList;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
