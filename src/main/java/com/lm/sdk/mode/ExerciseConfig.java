package com.lm.sdk.mode;

/**
 * Exercise configuration class
 */
public class ExerciseConfig {
    // Total exercise duration (seconds)
    public int totalDuration = 300; // Default 5 minutes
    
    // Segment duration (seconds)
    public int segmentTime = 60; // Default 1 minute
    
    // Whether to start exercise automatically
    public boolean autoStart = false;
    
    // Whether rest is enabled
    public boolean enableRest = true;
    
    // Rest time (seconds)
    public int restTime = 30; // Default 30 seconds
    
    /**
     * Calculate the total number of segments
     */
    public int getTotalSegments() {
            // Ceiling division, so a final partial segment still counts: 300s total with 60s
            // segments gives 5, and 301s gives 6. A segmentTime of 0 throws ArithmeticException,
            // and the sum can overflow int when totalDuration is near Integer.MAX_VALUE.
            return (totalDuration + segmentTime - 1) / segmentTime; // Round up
    }
    
    /**
     * Get exercise description
     */
    public String getExerciseDescription() {
            // Minutes and seconds come from integer division and remainder: 300s prints "Total:
            // 5min0sec, Segment: 60sec, 5 segments". This calls getTotalSegments, so it carries
            // the same zero segmentTime failure.
            return String.format("Total: %dmin%dsec, Segment: %dsec, %d segments",
                    totalDuration / 60, totalDuration % 60, segmentTime, getTotalSegments());
    }
}
