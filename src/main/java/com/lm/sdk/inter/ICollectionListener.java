/*
 * Each set callback reports a boolean success, and each has a get partner that reports the value
 * read back. The on/off switches come back as booleans and the frequencies as ints.
 * getScheduledStartup returns a collect flag with start and end times as longs.
 */
package com.lm.sdk.inter;

/**
 * Settings of the ring's periodic sensor collection.
 */
public interface ICollectionListener {
    void setScheduledStartup(boolean success);
    void getScheduledStartup(int isCollect, long startTime, long endTime);
    void setPPGFrequency(boolean success);
    void getPPGFrequency(int ppgFrequency);
    void setSensorFrequency(boolean success);
    void getSensorFrequency(int accFrequency, int gyroFrequency);
    void setOpenGyroScope(boolean success);
    void getOpenGyroScope(boolean gyroScope);
    void setOpenAcceleration(boolean success);
    void getOpenAcceleration(boolean acceleration);
    void setOpenTemperature(boolean success);
    void getOpenTemperature(boolean temperature);
    void setOpenPPG(boolean success);
    void getOpenPPG(boolean ppg);
    void setOpenPPGRAWData(boolean success);
    /**
     * Unlike the other switch getters, the raw-PPG getter returns an int collection duration
     * rather than a boolean.
     */
    void getPPGRAWData(int collectionDuration);
    void setOpenPPGAutomaticCollection(boolean success);
    void getPPGAutomaticCollection(boolean ppgAutomaticCollection);
}
