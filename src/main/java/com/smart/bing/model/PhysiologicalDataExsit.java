/*
 * Holds eight independent boolean flags, each saying whether one kind of physiological record is
 * present: sleep, blood, heart, heartAltered, stress, temperature, steps and sport. Each flag has
 * a plain getter and setter. No method reads or changes one flag based on another. Every flag
 * starts as false, so a flag that is never set reads as "no data" rather than as unknown.
 */
package com.smart.bing.model;

public class PhysiologicalDataExsit {
    /**
     * Java initialises each of these fields to false, so a flag that no setter has touched means
     * the record is absent.
     */
    private boolean haveSleep;
    private boolean haveBlood;
    private boolean haveHeart;
    private boolean haveHeartAltered;
    private boolean haveStress;
    private boolean haveTemp;
    private boolean haveStep;
    private boolean haveSport;

    public boolean isHaveSleep() {
        return haveSleep;
    }

    public void setHaveSleep(boolean haveSleep) {
        this.haveSleep = haveSleep;
    }

    public boolean isHaveBlood() {
        return haveBlood;
    }

    public void setHaveBlood(boolean haveBlood) {
        this.haveBlood = haveBlood;
    }

    public boolean isHaveHeart() {
        return haveHeart;
    }

    public void setHaveHeart(boolean haveHeart) {
        this.haveHeart = haveHeart;
    }

    public boolean isHaveHeartAltered() {
        return haveHeartAltered;
    }

    public void setHaveHeartAltered(boolean haveHeartAltered) {
        this.haveHeartAltered = haveHeartAltered;
    }

    public boolean isHaveStress() {
        return haveStress;
    }

    public void setHaveStress(boolean haveStress) {
        this.haveStress = haveStress;
    }

    public boolean isHaveTemp() {
        return haveTemp;
    }

    public void setHaveTemp(boolean haveTemp) {
        this.haveTemp = haveTemp;
    }

    public boolean isHaveStep() {
        return haveStep;
    }

    public void setHaveStep(boolean haveStep) {
        this.haveStep = haveStep;
    }

    public boolean isHaveSport() {
        return haveSport;
    }

    public void setHaveSport(boolean haveSport) {
        this.haveSport = haveSport;
    }
}
