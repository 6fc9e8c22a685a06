/*
 * Holds one sleep record as plain mutable fields, with a getter and setter for each. No method
 * checks, converts or links any value, so keeping the fields consistent with each other is up to
 * the code that fills the bean.
 */
package com.lm.library.bean;

public class GoMoreSleepBean {
    /**
     * Each int and long field starts at zero until its setter is called, so an unset field reads
     * the same as an explicit zero.
     */
    private int resType;
    /**
     * startTs and endTs are stored as given; nothing here requires endTs to be at or after startTs
     * or fixes their unit.
     */
    private long startTs;
    private long endTs;
    private int numEpochs;
    private int latency;
    private int wakeTimes;
    private int totalSleepTime;
    private int waso;
    private int sleepPeriod;
    private int efficiency;
    /**
     * The four ratio fields and the four NumMinutes fields are independent ints: no range is
     * enforced, and nothing makes them add up to a total or match totalSleepTime.
     */
    private int wakeRatio;
    private int remRatio;
    private int lightRatio;
    private int deepRatio;
    private int wakeNumMinutes;
    private int remNumMinutes;
    private int lightNumMinutes;
    private int deepNumMinutes;
    private int score;
    private int type;
    /**
     * packNum and packNo are set separately, with no check that packNo falls within packNum.
     */
    private int packNum;
    private int packNo;
    /**
     * stageNum is not tied to stages: setting one leaves the other unchanged, so stageNum can
     * differ from stages.length.
     */
    private int stageNum;
    /**
     * stages stays null until setStages is called.
     */
    private short[] stages;

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public long getStartTs() {
        return startTs;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    public long getEndTs() {
        return endTs;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public int getNumEpochs() {
        return numEpochs;
    }

    public void setNumEpochs(int numEpochs) {
        this.numEpochs = numEpochs;
    }

    public int getLatency() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public int getWakeTimes() {
        return wakeTimes;
    }

    public void setWakeTimes(int wakeTimes) {
        this.wakeTimes = wakeTimes;
    }

    public int getTotalSleepTime() {
        return totalSleepTime;
    }

    public void setTotalSleepTime(int totalSleepTime) {
        this.totalSleepTime = totalSleepTime;
    }

    public int getWaso() {
        return waso;
    }

    public void setWaso(int waso) {
        this.waso = waso;
    }

    public int getSleepPeriod() {
        return sleepPeriod;
    }

    public void setSleepPeriod(int sleepPeriod) {
        this.sleepPeriod = sleepPeriod;
    }

    public int getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(int efficiency) {
        this.efficiency = efficiency;
    }

    public int getWakeRatio() {
        return wakeRatio;
    }

    public void setWakeRatio(int wakeRatio) {
        this.wakeRatio = wakeRatio;
    }

    public int getRemRatio() {
        return remRatio;
    }

    public void setRemRatio(int remRatio) {
        this.remRatio = remRatio;
    }

    public int getLightRatio() {
        return lightRatio;
    }

    public void setLightRatio(int lightRatio) {
        this.lightRatio = lightRatio;
    }

    public int getDeepRatio() {
        return deepRatio;
    }

    public void setDeepRatio(int deepRatio) {
        this.deepRatio = deepRatio;
    }

    public int getWakeNumMinutes() {
        return wakeNumMinutes;
    }

    public void setWakeNumMinutes(int wakeNumMinutes) {
        this.wakeNumMinutes = wakeNumMinutes;
    }

    public int getRemNumMinutes() {
        return remNumMinutes;
    }

    public void setRemNumMinutes(int remNumMinutes) {
        this.remNumMinutes = remNumMinutes;
    }

    public int getLightNumMinutes() {
        return lightNumMinutes;
    }

    public void setLightNumMinutes(int lightNumMinutes) {
        this.lightNumMinutes = lightNumMinutes;
    }

    public int getDeepNumMinutes() {
        return deepNumMinutes;
    }

    public void setDeepNumMinutes(int deepNumMinutes) {
        this.deepNumMinutes = deepNumMinutes;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPackNum() {
        return packNum;
    }

    public void setPackNum(int packNum) {
        this.packNum = packNum;
    }

    public int getPackNo() {
        return packNo;
    }

    public void setPackNo(int packNo) {
        this.packNo = packNo;
    }

    public int getStageNum() {
        return stageNum;
    }

    public void setStageNum(int stageNum) {
        this.stageNum = stageNum;
    }

    /**
     * Returns the stored array itself, so writing through the result changes this bean's stages.
     */
    public short[] getStages() {
        return stages;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later changes to that array show
     * through getStages.
     */
    public void setStages(short[] stages) {
        this.stages = stages;
    }
}
