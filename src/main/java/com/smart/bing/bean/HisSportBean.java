/*
 * Serializable sport-history record. It holds one session's result totals, a nested list of
 * further records of the same type, a display time string, and a numeric time used for ordering.
 */
package com.smart.bing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 运动历史记录
 */
public class HisSportBean implements Serializable {

    //运动结果
    private int allStep;
    private int heart;
    private int calorie;
    private String mac;
    private int sportType;
    private int sportState;
    /**
     * Unlike the int totals above, the duration is a long. No unit is fixed here.
     */
    private long sportDuration;

    //列表数据
    private List<HisSportBean> dataList;
    /**
     * time is a display string, while timeLong is the value used for sorting. Setting one never
     * updates the other, so callers must set both.
     */
    private String time;

    //排序时间
    private long timeLong;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }

    public int getAllStep() {
        return allStep;
    }

    public void setAllStep(int allStep) {
        this.allStep = allStep;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getSportState() {
        return sportState;
    }

    public void setSportState(int sportState) {
        this.sportState = sportState;
    }

    public List<HisSportBean> getDataList() {
        return dataList;
    }

    /**
     * Keeps the given list reference itself, so later changes to that list show through
     * getDataList, and null is accepted. For Java serialization to succeed, the list
     * implementation must also be serializable.
     */
    public void setDataList(List<HisSportBean> dataList) {
        this.dataList = dataList;
    }

    public long getSportDuration() {
        return sportDuration;
    }

    public void setSportDuration(long sportDuration) {
        this.sportDuration = sportDuration;
    }
}
