package com.lm.sdk.inter;

/**
 * Time of the newest history record on the server (seconds).
 */
public interface IWebLastTimeResult {
    /**
     * time is in seconds; multiply by 1000 for java.util.Date, which counts milliseconds
     * (1700000000 becomes 1700000000000).
     */
    void userLastHistoryTime(long time);
    void error(String msg);
}
