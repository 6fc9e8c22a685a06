/*
 * Mutable record for one ECG measurement: sampling settings, waveform data, heart rate, creation
 * time and a PDF reference, each with a plain getter and setter.
 */
package com.smart.bing.bean;

public class EcgRecords {
    /**
     * The numeric settings use wrapper types, so each can be null until set. Unboxing such a
     * getter result into a primitive would then throw NullPointerException.
     */
    private Integer samplingFrequency;
    /**
     * The waveform is held as a single string, and hr is a string too. Neither is parsed or
     * checked here.
     */
    private String ecgData;
    private Double speed;
    private Integer gain;
    private String hr;
    private String createTime;
    private String ecgPdf;

    public String getHr() {
        return hr;
    }

    public void setHr(String hr) {
        this.hr = hr;
    }

    public String getEcgData() {
        return ecgData;
    }

    public void setEcgData(String ecgData) {
        this.ecgData = ecgData;
    }

    public Integer getGain() {
        return gain;
    }

    public void setGain(Integer gain) {
        this.gain = gain;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Integer getSamplingFrequency() {
        return samplingFrequency;
    }

    public void setSamplingFrequency(Integer samplingFrequency) {
        this.samplingFrequency = samplingFrequency;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEcgPdf() {
        return ecgPdf;
    }

    public void setEcgPdf(String ecgPdf) {
        this.ecgPdf = ecgPdf;
    }
}
