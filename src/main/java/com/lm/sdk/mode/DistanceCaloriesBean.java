package com.lm.sdk.mode;

/**
 * Distance (metres) and calories (kcal) worked out from a step count.
 */
public class DistanceCaloriesBean {
    /**
     * Public final fields, so the values cannot change once the bean is built.
     */
    public final double distance;
    public final double kcal;

    public DistanceCaloriesBean(double distance, double kcal) {
        this.distance = distance;
        this.kcal = kcal;
    }
}
