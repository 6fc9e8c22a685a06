/*
 * Holds values exactly as given. The full-argument constructor builds the object in one step, and
 * the empty one lets callers fill it field by field. Nothing checks that a high value is at least
 * its low value or that date follows its stated format.
 */
package com.lm.sdk.mode;

/**
 * One day's extremes and last step count of one ring, kept while history is read.
 */
public class DayLastBean {
    /**
     * Boxed Long, so unlike the int fields it can be null; for example, new DayLastBean() leaves
     * it null.
     */
    private Long id;
    /** yyyy-MM-dd */
    private String date;
    private String mac;
    private int highHeartRate;
    private int lowHeartRate;
    private int highBloodOxygen;
    private int lowBloodOxygen;
    /**
     * An int, so it reads 0 until a value is set.
     */
    private int stepCount;

    /**
     * Argument order matters: heart rates come high then low, then blood oxygen high then low.
     * Swapping two int arguments still compiles.
     */
    public DayLastBean(Long id, String date, String mac, int highHeartRate, int lowHeartRate,
                       int highBloodOxygen, int lowBloodOxygen, int stepCount) {
        this.id = id;
        this.date = date;
        this.mac = mac;
        this.highHeartRate = highHeartRate;
        this.lowHeartRate = lowHeartRate;
        this.highBloodOxygen = highBloodOxygen;
        this.lowBloodOxygen = lowBloodOxygen;
        this.stepCount = stepCount;
    }

    /**
     * Leaves id, date and mac null and every int field at 0.
     */
    public DayLastBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getHighHeartRate() {
        return highHeartRate;
    }

    public void setHighHeartRate(int highHeartRate) {
        this.highHeartRate = highHeartRate;
    }

    public int getLowHeartRate() {
        return lowHeartRate;
    }

    public void setLowHeartRate(int lowHeartRate) {
        this.lowHeartRate = lowHeartRate;
    }

    public int getHighBloodOxygen() {
        return highBloodOxygen;
    }

    public void setHighBloodOxygen(int highBloodOxygen) {
        this.highBloodOxygen = highBloodOxygen;
    }

    public int getLowBloodOxygen() {
        return lowBloodOxygen;
    }

    public void setLowBloodOxygen(int lowBloodOxygen) {
        this.lowBloodOxygen = lowBloodOxygen;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }
}
