/*
 * Mutable per-day sleep summary holding a label string, several long counters and a timestamp,
 * with plain getters and setters and no derived values.
 */
package com.smart.bing.bean;

public class SleepBean {
    private String dayString;
    /**
     * Nothing here relates highCount, lowCount and ksCount to dayCount or checks that they add up.
     * Every counter starts at 0 and is stored as given.
     */
    private long highCount;
    private long lowCount;
    private long ksCount; //清醒时间
    private long qxCount; //起夜次数
    private long dayCount;//总睡眠时长
    /**
     * A raw long with no unit fixed here. dayString is not derived from it, so the two must be
     * kept in step by callers.
     */
    private long time;//时间戳

    public String getDayString() {
        return dayString;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }

    public long getHighCount() {
        return highCount;
    }

    public void setHighCount(long highCount) {
        this.highCount = highCount;
    }

    public long getLowCount() {
        return lowCount;
    }

    public void setLowCount(long lowCount) {
        this.lowCount = lowCount;
    }

    public long getKsCount() {
        return ksCount;
    }

    public void setKsCount(long ksCount) {
        this.ksCount = ksCount;
    }

    public long getQxCount() {
        return qxCount;
    }

    public void setQxCount(long qxCount) {
        this.qxCount = qxCount;
    }

    public long getDayCount() {
        return dayCount;
    }

    public void setDayCount(long dayCount) {
        this.dayCount = dayCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
