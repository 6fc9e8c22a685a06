/*
 * Mutable record for one day entry: a day type code, a date string, an optional temperature, and
 * ovulation and next-start dates.
 */
package com.smart.bing.bean;

public class MenstrualItem {


    private int dayType;

    public int getDayType() {
        return dayType;
    }

    public void setDayType(int dayType) {
        this.dayType = dayType;
    }

    private String dayDate;

    public String getDayDate() {
        return dayDate;
    }

    public void setDayDate(String dayDate) {
        this.dayDate = dayDate;
    }

    private String ovulationDate;
    private String nextStart;
    /**
     * temperature is a Double, so it stays null until set, and unboxing it before then throws.
     */
    private Double temperature;

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    /**
     * Returns an empty string rather than null when unset, unlike getDayDate, which can return
     * null.
     */
    public String getOvulationDate() { return ovulationDate==null?"":ovulationDate;}
    public void setOvulationDate(String ovulationDate) { this.ovulationDate = ovulationDate;}

    public String getNextStart() { return nextStart==null?"":nextStart;}
    public void setNextStart(String nextStart) { this.nextStart = nextStart;}
}
