package com.lm.sdk.lmApiInter;

/**
 * Time sync: set result, or the ring's time and time zone.
 */
public interface ISyncTimeListenerLite {
    /**
     * After a set only success matters; timeLong and timeZone matter when the time is read.
     */
    void syncTime(boolean success, long timeLong, long timeZone);
}
