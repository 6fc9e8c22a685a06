package com.lm.sdk.mode;

/**
 * Exercise configuration sent with START_EXERCISE.
 */
public class ExerciseConfig {
    // Total exercise duration (seconds)
    public int totalDuration = 300;

    // Segment duration (seconds)
    public int segmentTime = 60;
}
