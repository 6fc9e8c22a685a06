/*
 * Holds the unit systems for temperature, distance and weight as int codes, each with a plain
 * getter and setter.
 */
package com.smart.bing.bean;

public class UnitSettingBean {
    /***
     * 温度制式
     */
    private int temperatureStandard;

    /***
     * 距离制式
     */
    private int distanceStandard;

    /**
     * 重量单位制式
     */
    private int weightStandard;



    /**
     * Each code starts at 0 and is stored without range checks, so callers decide which value
     * means which unit.
     */
    public int getTemperatureStandard() {
        return temperatureStandard;
    }

    public void setTemperatureStandard(int temperatureStandard) {
        this.temperatureStandard = temperatureStandard;
    }

    public int getDistanceStandard() {
        return distanceStandard;
    }

    public void setDistanceStandard(int distanceStandard) {
        this.distanceStandard = distanceStandard;
    }

    public int getWeightStandard() {
        return weightStandard;
    }

    public void setWeightStandard(int weightStandard) {
        this.weightStandard = weightStandard;
    }
}
