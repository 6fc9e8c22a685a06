/*
 * Callback for counter readings, with time given both as a long and as text, plus the clear
 * result.
 */
package com.lm.sdk.inter;

/**
 * Exercise counter data.
 */
public interface IHardLineListener {
    void getResult(long firstLine, long rawCount, long time, String timeString, byte state);
    void clear(boolean success);
}
