/*
 * Plain data holder for one sleep record: summary times, derived figures such as efficiency,
 * deep-sleep share and score, the raw HistoryDataBean list, and naps as nested Sleep2thBean
 * objects. It computes nothing itself, so each value, derived or not, is whatever the code filling
 * it set, and nothing here keeps related fields consistent with each other.
 */
package com.lm.sdk.mode;

import java.util.List;

public class Sleep2thBean {
    long startTime;//开始睡眠时间
    long endTime;//结束睡眠时间
    long sleepTime;//实际睡眠时间
    long deepTime;//深睡时间
    long lowTime;//浅睡时间
    long ydTime;//有动时间
    long qxTime;//清醒时间
    long seconds;//总睡眠时间
    /**
     * hours and minutes are stored apart from seconds and are not derived from it here, so whoever
     * sets seconds must also set these two to match.
     */
    int hours;//总睡眠时间时
    int minutes;//总睡眠时间分
    long sjTime;
    double xiaolv;//睡眠效率
    double shenshui;//深睡占比
    int score;//睡眠分数
    int wakeupCount;//醒来次数
    String tips;//睡眠提示
    /**
     * Stays null until setSleepDataBeanList is called; nothing here gives it a default list.
     */
    List<HistoryDataBean> sleepDataBeanList;//睡眠集合
    int waso;//入睡后清醒时长（秒）
    int sleepDataType;//3 = GoMore
    int voMax;//最大摄氧量
    /**
     * Uses this same class, so each nap record has its own shortSleepList and the structure can
     * nest.
     */
    List<Sleep2thBean> shortSleepList;//小睡

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it show up in
     * this bean.
     */
    public List<HistoryDataBean> getSleepDataBeanList() {
        return sleepDataBeanList;
    }

    public void setSleepDataBeanList(List<HistoryDataBean> sleepDataBeanList) {
        this.sleepDataBeanList = sleepDataBeanList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public long getDeepTime() {
        return deepTime;
    }

    public void setDeepTime(long deepTime) {
        this.deepTime = deepTime;
    }

    public long getLowTime() {
        return lowTime;
    }

    public void setLowTime(long lowTime) {
        this.lowTime = lowTime;
    }

    public long getYdTime() {
        return ydTime;
    }

    public void setYdTime(long ydTime) {
        this.ydTime = ydTime;
    }

    public long getQxTime() {
        return qxTime;
    }

    public void setQxTime(long qxTime) {
        this.qxTime = qxTime;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public long getSjTime() {
        return sjTime;
    }

    public void setSjTime(long sjTime) {
        this.sjTime = sjTime;
    }

    public double getXiaolv() {
        return xiaolv;
    }

    public void setXiaolv(double xiaolv) {
        this.xiaolv = xiaolv;
    }

    public double getShenshui() {
        return shenshui;
    }

    public void setShenshui(double shenshui) {
        this.shenshui = shenshui;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getWakeupCount() {
        return wakeupCount;
    }

    public void setWakeupCount(int wakeupCount) {
        this.wakeupCount = wakeupCount;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * waso, sleepDataType, voMax and shortSleepList have getters but no setters; as
     * package-private fields they can only be assigned by code in com.lm.sdk.mode or by
     * reflection.
     */
    public int getWaso() {
        return waso;
    }

    public int getSleepDataType() {
        return sleepDataType;
    }

    public int getVoMax() {
        return voMax;
    }

    public List<Sleep2thBean> getShortSleepList() {
        return shortSleepList;
    }

    @Override
    public String toString() {
        // Covers the list and the time, ratio and score fields only; wakeupCount, tips, waso,
        // sleepDataType, voMax and shortSleepList do not appear, and the list prints through each
        // element's own toString.
        return "Sleep2thBean{" +
                "sleepDataBeanList=" + sleepDataBeanList +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", sleepTime=" + sleepTime +
                ", deepTime=" + deepTime +
                ", lowTime=" + lowTime +
                ", ydTime=" + ydTime +
                ", qxTime=" + qxTime +
                ", seconds=" + seconds +
                ", hours=" + hours +
                ", minutes=" + minutes +
                ", sjTime=" + sjTime +
                ", xiaolv=" + xiaolv +
                ", shenshui=" + shenshui +
                ", score=" + score +
                '}';
    }
}
