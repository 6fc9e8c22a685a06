/*
 * Mutable holder for one alarm's settings. It is read and written only through plain getters and
 * setters with no validation, so each value is stored exactly as given.
 */
package com.smart.bing.bean;

public class AlarmClockData {
    /**
     * Time, type, interval and vibration are kept as strings and never parsed here. Their format
     * is up to callers, and each one stays null until it is set.
     */
    private String alarmTime;  //闹钟时间
    private String alarmType; //闹钟类型
    private String alarmDelay; //间隔时间
    /**
     * Starts false, so a new instance describes a disabled alarm until setAlarmOpen(true) is
     * called.
     */
    private boolean alarmOpen; //是否开启闹钟
    private String vibrationEffect; //震动效果

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmDelay() {
        return alarmDelay;
    }

    public void setAlarmDelay(String alarmDelay) {
        this.alarmDelay = alarmDelay;
    }

    public boolean isAlarmOpen() {
        return alarmOpen;
    }

    public void setAlarmOpen(boolean alarmOpen) {
        this.alarmOpen = alarmOpen;
    }

    public String getVibrationEffect() {
        return vibrationEffect;
    }

    public void setVibrationEffect(String vibrationEffect) {
        this.vibrationEffect = vibrationEffect;
    }
}
