/*
 * Mutable holder of the goal values, with a plain getter and setter for each field and no
 * validation.
 */
package com.lm.library;

/**
 * The user's daily goals (app/getUserTarget); change marks a local edit not yet redrawn.
 */
public class TargetBean {
    private int stepCount;
    private int km;
    private int kllValue;
    /**
     * The goal time is split into hours and minutes; nothing here keeps the hour below 24 or the
     * minutes below 60.
     */
    private int targetHour;
    private int targetMinute;
    /**
     * No setter touches this flag, so code that edits a goal has to set it itself and clear it
     * once the change is shown.
     */
    private boolean change;

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getKm() {
        return km;
    }

    public void setKm(int km) {
        this.km = km;
    }

    public int getKllValue() {
        return kllValue;
    }

    public void setKllValue(int kllValue) {
        this.kllValue = kllValue;
    }

    public int getTargetHour() {
        return targetHour;
    }

    public void setTargetHour(int targetHour) {
        this.targetHour = targetHour;
    }

    public int getTargetMinute() {
        return targetMinute;
    }

    public void setTargetMinute(int targetMinute) {
        this.targetMinute = targetMinute;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }
}
