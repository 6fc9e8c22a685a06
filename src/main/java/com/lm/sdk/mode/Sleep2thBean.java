package com.lm.sdk.mode;

import java.util.List;

/**
 * One night of sleep as the server computes it. Times in seconds.
 */
public class Sleep2thBean {
    private long startTime;//开始睡眠时间
    private long endTime;//结束睡眠时间
    private long sleepTime;//实际睡眠时间
    private long deepTime;//深睡时间
    private long lowTime;//浅睡时间
    private long ydTime;//眼动时间
    private long qxTime;//清醒时间
    private int hours;//总睡眠时间时
    private int minutes;//总睡眠时间分
    private double xiaolv;//睡眠效率
    private int score;//睡眠分数
    private int wakeupCount;//醒来次数
    private int waso;//入睡后清醒时长（秒）
    private int sleepDataType;//3 = GoMore
    private int voMax;//最大摄氧量
    private List<HistoryDataBean> sleepDataBeanList;//睡眠集合
    private List<Sleep2thBean> shortSleepList;//小睡

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public long getDeepTime() {
        return deepTime;
    }

    public long getLowTime() {
        return lowTime;
    }

    public long getYdTime() {
        return ydTime;
    }

    public long getQxTime() {
        return qxTime;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public double getXiaolv() {
        return xiaolv;
    }

    public int getScore() {
        return score;
    }

    public int getWakeupCount() {
        return wakeupCount;
    }

    public int getWaso() {
        return waso;
    }

    public int getSleepDataType() {
        return sleepDataType;
    }

    public int getVoMax() {
        return voMax;
    }

    public List<HistoryDataBean> getSleepDataBeanList() {
        return sleepDataBeanList;
    }

    public List<Sleep2thBean> getShortSleepList() {
        return shortSleepList;
    }
}
