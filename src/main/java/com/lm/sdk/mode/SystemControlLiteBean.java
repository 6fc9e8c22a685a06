/*
 * Carries the ring's system control values in int and boolean form: versions, battery and charging
 * state, settings, the self-test code, HID support with touch and gesture detail objects, HID mode
 * values, one feature flag per function and the GoMore profile values. Every member is a plain
 * field accessor with no checks, so the bean holds whatever was set. Unlike the byte-based
 * SystemControlBean, every number here is an int, so values from 128 to 255 keep their positive
 * value.
 */
package com.lm.sdk.mode;

/**
 * System control block the ring sends on bind, connect and refresh. Feature flags are 1 when supported.
 */
public class SystemControlLiteBean {
    private String firmwareVersion;
    private String hardwareVersion;
    /**
     * Battery and charging state are ints with no range check, so a battery value of 150 or -1 is
     * stored and returned unchanged.
     */
    private int battery;
    private int chargingStatus;
    private int collectionInterval;//采集间隔
    private int stepCounting;
    private int keyTest;//自检错误码
    /**
     * HID support is a boolean separate from the two detail objects, and nothing keeps it in step
     * with them, so a reader should check both.
     */
    private boolean HIDSupport;
    /**
     * Both detail objects are null until their setters run, so code calling
     * getTouchSupport().isMusic() must handle a missing object.
     */
    private TouchSupport touchSupport;
    private GestureSupport gestureSupport;
    /**
     * The three HID values are plain ints kept apart from the support flag and the detail objects;
     * setting one changes none of the others.
     */
    private int hidTouch;
    private int hidGesture;
    private int hidSystem;
    /**
     * Feature flags are ints rather than booleans, so any number can be stored. A reader comparing
     * with 1 treats 2 or -1 as unsupported, while a reader testing for nonzero treats them as
     * supported.
     */
    private int heartRate;
    private int blood;
    private int variability;
    private int pressure;
    private int temperature;
    private int womenHealth;
    private int vibration;
    private int electrocardiogram;
    private int microphone;
    private int sport;
    private int bloodPressure;
    private int bloodSugar;
    private int fileSystem;
    private int gomoreSleep;
    private int gomoreAge;
    private int gomoreSex;
    /**
     * GoMore height and weight are stored as ints with no unit conversion in this class.
     */
    private int gomoreHeight;
    private int gomoreWeight;
    private int gomoreMaxHeartRate;
    private int gomoreNormalHeartRate;
    private int gomoreOxygen;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getChargingStatus() {
        return chargingStatus;
    }

    public void setChargingStatus(int chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public void setCollectionInterval(int collectionInterval) {
        this.collectionInterval = collectionInterval;
    }

    public int getStepCounting() {
        return stepCounting;
    }

    public void setStepCounting(int stepCounting) {
        this.stepCounting = stepCounting;
    }

    public int getKeyTest() {
        return keyTest;
    }

    public void setKeyTest(int keyTest) {
        this.keyTest = keyTest;
    }

    public boolean isHIDSupport() {
        return HIDSupport;
    }

    public void setHIDSupport(boolean HIDSupport) {
        this.HIDSupport = HIDSupport;
    }

    public TouchSupport getTouchSupport() {
        return touchSupport;
    }

    /**
     * Stores the reference itself, so changes made later through the caller's TouchSupport object
     * are visible here, since both refer to the same instance.
     */
    public void setTouchSupport(TouchSupport touchSupport) {
        this.touchSupport = touchSupport;
    }

    public GestureSupport getGestureSupport() {
        return gestureSupport;
    }

    /**
     * Follows the same reference rule as touch support; null is accepted and makes
     * getGestureSupport return null.
     */
    public void setGestureSupport(GestureSupport gestureSupport) {
        this.gestureSupport = gestureSupport;
    }

    public int getHidTouch() {
        return hidTouch;
    }

    public void setHidTouch(int hidTouch) {
        this.hidTouch = hidTouch;
    }

    public int getHidGesture() {
        return hidGesture;
    }

    public void setHidGesture(int hidGesture) {
        this.hidGesture = hidGesture;
    }

    public int getHidSystem() {
        return hidSystem;
    }

    public void setHidSystem(int hidSystem) {
        this.hidSystem = hidSystem;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setBlood(int blood) {
        this.blood = blood;
    }

    public void setVariability(int variability) {
        this.variability = variability;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setWomenHealth(int womenHealth) {
        this.womenHealth = womenHealth;
    }

    public int getVibration() {
        return vibration;
    }

    public void setVibration(int vibration) {
        this.vibration = vibration;
    }

    public int getElectrocardiogram() {
        return electrocardiogram;
    }

    public void setElectrocardiogram(int electrocardiogram) {
        this.electrocardiogram = electrocardiogram;
    }

    public int getMicrophone() {
        return microphone;
    }

    public void setMicrophone(int microphone) {
        this.microphone = microphone;
    }

    public int getSport() {
        return sport;
    }

    public void setSport(int sport) {
        this.sport = sport;
    }

    public int getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(int bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public int getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(int bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public void setFileSystem(int fileSystem) {
        this.fileSystem = fileSystem;
    }

    public int getGomoreSleep() {
        return gomoreSleep;
    }

    public void setGomoreSleep(int gomoreSleep) {
        this.gomoreSleep = gomoreSleep;
    }

    public int getGomoreAge() {
        return gomoreAge;
    }

    public void setGomoreAge(int gomoreAge) {
        this.gomoreAge = gomoreAge;
    }

    public int getGomoreSex() {
        return gomoreSex;
    }

    public void setGomoreSex(int gomoreSex) {
        this.gomoreSex = gomoreSex;
    }

    public int getGomoreHeight() {
        return gomoreHeight;
    }

    public void setGomoreHeight(int gomoreHeight) {
        this.gomoreHeight = gomoreHeight;
    }

    public int getGomoreWeight() {
        return gomoreWeight;
    }

    public void setGomoreWeight(int gomoreWeight) {
        this.gomoreWeight = gomoreWeight;
    }

    /**
     * Takes an int, unlike the short in SystemControlBean, so values above 32767 are kept whole.
     */
    public void setGomoreMaxHeartRate(int gomoreMaxHeartRate) {
        this.gomoreMaxHeartRate = gomoreMaxHeartRate;
    }

    public void setGomoreNormalHeartRate(int gomoreNormalHeartRate) {
        this.gomoreNormalHeartRate = gomoreNormalHeartRate;
    }

    public void setGomoreOxygen(int gomoreOxygen) {
        this.gomoreOxygen = gomoreOxygen;
    }
}
