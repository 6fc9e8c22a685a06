/*
 * Chart point holding a time, a heart value and a rate. The constructor sets all three together,
 * and each can be changed afterwards.
 */
package com.smart.bing.bean;

public class HeartCharBean {
    private long time;
    private long heart;
    private int heartRate;

     public HeartCharBean(long time,long heart, int heartRate){
        this.time = time;
        this.heart = heart;
        this.heartRate = heartRate;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getHeart() {
        return heart;
    }

    /**
     * Takes an int although the field and its getter are long. The argument is widened on
     * assignment.
     */
    public void setHeart(int heart) {
        this.heart = heart;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
}
