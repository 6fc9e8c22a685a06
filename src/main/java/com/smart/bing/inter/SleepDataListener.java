/*
 * Declares one no-argument callback, uploadSleepDataFinish, for listeners to implement.
 */
package com.smart.bing.inter;

public interface SleepDataListener {
    public void uploadSleepDataFinish();
}
