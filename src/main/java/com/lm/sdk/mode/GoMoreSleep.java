/*
 * Write-only holder: every field has a setter and none has a getter, so values leave the object
 * only through reflection, such as the Gson conversion the class comment names. Gson matches
 * fields by name, so renaming a field here or in GoMoreSleepBean silently drops that value from
 * the copy. Any field a message does not set stays 0, or null for stages.
 */
package com.lm.sdk.mode;

/**
 * GoMore sleep result pushed by the ring: an overview (resType 0) or a pack of stages (resType 1).
 * Field names match GoMoreSleepBean, which it is converted to with Gson.
 */
public class GoMoreSleep {
    /**
     * A short that holds the 0/1 distinction from the class comment; no check limits it to those
     * values.
     */
    private short resType;
    /**
     * startTs and endTs are ints, while the other numeric fields are shorts with a maximum of
     * 32767, so callers must narrow larger values before setting them.
     */
    private int startTs;
    private int endTs;
    private short numEpochs;
    private short latency;
    private short wakeTimes;
    private short totalSleepTime;
    private short waso;
    private short sleepPeriod;
    private short efficiency;
    private short wakeRatio;
    private short remRatio;
    private short lightRatio;
    private short deepRatio;
    private short wakeNumMinutes;
    private short remNumMinutes;
    private short lightNumMinutes;
    private short deepNumMinutes;
    private short score;
    private short type;
    private short packNum;
    private short packNo;
    private short stageNum;
    /**
     * Its length is not tied to stageNum by any check.
     */
    private short[] stages;

    public void setResType(short resType) {
        this.resType = resType;
    }

    public void setStartTs(int startTs) {
        this.startTs = startTs;
    }

    public void setEndTs(int endTs) {
        this.endTs = endTs;
    }

    public void setNumEpochs(short numEpochs) {
        this.numEpochs = numEpochs;
    }

    public void setLatency(short latency) {
        this.latency = latency;
    }

    public void setWakeTimes(short wakeTimes) {
        this.wakeTimes = wakeTimes;
    }

    public void setTotalSleepTime(short totalSleepTime) {
        this.totalSleepTime = totalSleepTime;
    }

    public void setWaso(short waso) {
        this.waso = waso;
    }

    public void setSleepPeriod(short sleepPeriod) {
        this.sleepPeriod = sleepPeriod;
    }

    public void setEfficiency(short efficiency) {
        this.efficiency = efficiency;
    }

    public void setWakeRatio(short wakeRatio) {
        this.wakeRatio = wakeRatio;
    }

    public void setRemRatio(short remRatio) {
        this.remRatio = remRatio;
    }

    public void setLightRatio(short lightRatio) {
        this.lightRatio = lightRatio;
    }

    public void setDeepRatio(short deepRatio) {
        this.deepRatio = deepRatio;
    }

    public void setWakeNumMinutes(short wakeNumMinutes) {
        this.wakeNumMinutes = wakeNumMinutes;
    }

    public void setRemNumMinutes(short remNumMinutes) {
        this.remNumMinutes = remNumMinutes;
    }

    public void setLightNumMinutes(short lightNumMinutes) {
        this.lightNumMinutes = lightNumMinutes;
    }

    public void setDeepNumMinutes(short deepNumMinutes) {
        this.deepNumMinutes = deepNumMinutes;
    }

    public void setScore(short score) {
        this.score = score;
    }

    public void setType(short type) {
        this.type = type;
    }

    /**
     * packNum and packNo are independent shorts; nothing keeps packNo within packNum.
     */
    public void setPackNum(short packNum) {
        this.packNum = packNum;
    }

    public void setPackNo(short packNo) {
        this.packNo = packNo;
    }

    /**
     * Set separately from stages, and nothing keeps the two consistent.
     */
    public void setStageNum(short stageNum) {
        this.stageNum = stageNum;
    }

    /**
     * Keeps the caller's array, so later changes to that array show up in this object and in what
     * Gson reads from it.
     */
    public void setStages(short[] stages) {
        this.stages = stages;
    }
}
