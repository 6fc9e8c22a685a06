/*
 * Mutable totals for one sport session: step count, elapsed time, distance and calories.
 */
package com.smart.bing.bean;

 public class SportResult {

    private int sportSteps;
    private long sportTimes;
    /**
     * Distance and calories are floats, so fractional values keep their decimals. All four totals
     * start at 0, and no units are fixed here.
     */
    private float totaldistance;
    private float totalCalories;

    public int getSportSteps() {
        return sportSteps;
    }

    public void setSportSteps(int sportSteps) {
        this.sportSteps = sportSteps;
    }

    public long getSportTimes() {
        return sportTimes;
    }

    public void setSportTimes(long sportTimes) {
        this.sportTimes = sportTimes;
    }

    public float getTotaldistance() {
        return totaldistance;
    }

    public void setTotaldistance(float totaldistance) {
        this.totaldistance = totaldistance;
    }

    public float getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(float totalCalories) {
        this.totalCalories = totalCalories;
    }
}
