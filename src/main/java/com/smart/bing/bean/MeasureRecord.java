/*
 * Read-only record of one measurement, with every reading held as a string. With no setters and no
 * constructor arguments, its fields can only be filled by reflection, such as Gson parsing.
 */
package com.smart.bing.bean;

/**
 * One stored measurement; testTime is in milliseconds.
 */
public class MeasureRecord {

    private String testType;
    private String value;
    /**
     * Milliseconds, while ChartDataBean uses seconds, so divide by 1000 before mixing the two:
     * e.g. 1700000000000 becomes 1700000000.
     */
    private long testTime;
    private String systolicPressure;
    private String diastolicPressure;
    private String bloodSugar;
    private String filePath;

    public String getTestType() {
        return testType;
    }

    public String getValue() {
        return value;
    }

    public long getTestTime() {
        return testTime;
    }

    public String getSystolicPressure() {
        return systolicPressure;
    }

    public String getDiastolicPressure() {
        return diastolicPressure;
    }

    public String getBloodSugar() {
        return bloodSugar;
    }

    public String getFilePath() {
        return filePath;
    }
}
