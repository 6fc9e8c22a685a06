package com.lm.sdk.mode;

/**
 * Sleep totals of one day from the server's batch query. Times in seconds.
 */
public class SleepBatchBean {
    public String dayString;
    public long highCount;//深睡
    public long lowCount;//浅睡
    public long ksCount;//清醒时间
    /**
     * qxCount counts events, unlike the other fields, which hold seconds.
     */
    public long qxCount;//起夜次数
    public long dayCount;//总睡眠时长
    public long time;//时间戳
}
