package com.lm.sdk.db;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.List;

/**
 * One sport-mode sample of a ring; timeLong (seconds) is the key. dataList is not stored: the
 * history screens use it to group the samples of one session.
 */
@Entity(tableName = "SRC_TAB_SPORT")
public class HisSportData implements Serializable {
    /** yyyy-MM-dd of the sample */
    private String time;
    @PrimaryKey
    private long timeLong;
    private int allStep;
    private int heart;
    private int calorie;
    private String mac;
    private int sportType;
    /** 1 started, 2 stopped, 3 ended */
    private int sportState;
    @Ignore
    private List<HisSportData> dataList;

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

    public List<HisSportData> getDataList() {
        return dataList;
    }

    public void setDataList(List<HisSportData> dataList) {
        this.dataList = dataList;
    }
}
