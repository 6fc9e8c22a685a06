package com.lm.sdk.mode;

/**
 * One run or walk period of the timeline; times in milliseconds, type "run" or "walk".
 */
public class MovementSegment {
    /**
     * No setters; values stay zero or null unless filled by reflection.
     */
    private long startTime;
    private long endTime;
    private String type;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }
}
