/*
 * Holds the ring's system control values as set by setters: version strings, battery and charging
 * state, collection and step settings, HID byte arrays, one feature flag per function and the
 * GoMore profile values. Each setter stores its argument as is, with no check or conversion.
 */
package com.lm.sdk.mode;

/**
 * System control block of the ring (LmAPI). Feature flags are 1 when supported.
 */
public class SystemControlBean {
    private String firmwareVersion;
    private String hardwareVersion;
    /**
     * Most values here are Java bytes, which are signed. An unsigned wire value of 200 stored here
     * reads back as -56 once widened to int, so a reader needs value & 0xFF to get 200 back.
     */
    private byte battery;
    private byte chargingStatus;
    private int collectionInterval;
    private int stepCounting;
    private int keyTest;
    /**
     * The two HID arrays are kept by reference, so a caller that changes its array after setting
     * it also changes this bean's contents.
     */
    private byte[] HID_CODE;
    private byte[] HID_MODE;
    private byte heartRate;
    private byte blood;
    private byte variability;
    private byte pressure;
    private byte temperature;
    private byte womenHealth;
    private byte vibration;
    private byte electrocardiogram;
    private byte microphone;
    private byte sport;
    private byte bloodPressure;
    private byte bloodSugar;
    private byte fileSystem;
    private byte gomoreSleep;
    private byte gomoreAge;
    private byte gomoreSex;
    /**
     * Height and weight are ints and the maximum heart rate is a short (up to 32767); these are
     * the only GoMore values wider than a byte.
     */
    private int gomoreHeight;
    private int gomoreWeight;
    private short gomoreMaxHeartRate;
    private byte gomoreNormalHeartRate;
    private byte gomoreOxygen;

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    /**
     * As a byte, battery holds 0 to 127 without sign trouble; higher raw values turn negative, as
     * shown above.
     */
    public void setBattery(byte battery) {
        this.battery = battery;
    }

    public void setChargingStatus(byte chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public void setCollectionInterval(int collectionInterval) {
        this.collectionInterval = collectionInterval;
    }

    public void setStepCounting(int stepCounting) {
        this.stepCounting = stepCounting;
    }

    public void setKeyTest(int keyTest) {
        this.keyTest = keyTest;
    }

    /**
     * Any array is accepted and stored, including null or an empty one.
     */
    public void setHID_CODE(byte[] HID_CODE) {
        this.HID_CODE = HID_CODE;
    }

    public void setHID_MODE(byte[] HID_MODE) {
        this.HID_MODE = HID_MODE;
    }

    public void setHeartRate(byte heartRate) {
        this.heartRate = heartRate;
    }

    public void setBlood(byte blood) {
        this.blood = blood;
    }

    public void setVariability(byte variability) {
        this.variability = variability;
    }

    public void setPressure(byte pressure) {
        this.pressure = pressure;
    }

    public void setTemperature(byte temperature) {
        this.temperature = temperature;
    }

    public void setWomenHealth(byte womenHealth) {
        this.womenHealth = womenHealth;
    }

    public void setVibration(byte vibration) {
        this.vibration = vibration;
    }

    public void setElectrocardiogram(byte electrocardiogram) {
        this.electrocardiogram = electrocardiogram;
    }

    public void setMicrophone(byte microphone) {
        this.microphone = microphone;
    }

    public void setSport(byte sport) {
        this.sport = sport;
    }

    public void setBloodPressure(byte bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public void setBloodSugar(byte bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public void setFileSystem(byte fileSystem) {
        this.fileSystem = fileSystem;
    }

    public void setGomoreSleep(byte gomoreSleep) {
        this.gomoreSleep = gomoreSleep;
    }

    public void setGomoreAge(byte gomoreAge) {
        this.gomoreAge = gomoreAge;
    }

    public void setGomoreSex(byte gomoreSex) {
        this.gomoreSex = gomoreSex;
    }

    public void setGomoreHeight(int gomoreHeight) {
        this.gomoreHeight = gomoreHeight;
    }

    public void setGomoreWeight(int gomoreWeight) {
        this.gomoreWeight = gomoreWeight;
    }

    /**
     * The short parameter means a caller holding an int must cast it, and a cast of 40000 wraps to
     * -25536.
     */
    public void setGomoreMaxHeartRate(short gomoreMaxHeartRate) {
        this.gomoreMaxHeartRate = gomoreMaxHeartRate;
    }

    public void setGomoreNormalHeartRate(byte gomoreNormalHeartRate) {
        this.gomoreNormalHeartRate = gomoreNormalHeartRate;
    }

    public void setGomoreOxygen(byte gomoreOxygen) {
        this.gomoreOxygen = gomoreOxygen;
    }
}
