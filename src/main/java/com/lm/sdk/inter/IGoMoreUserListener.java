/*
 * Callback for user data: writing reports a boolean, and reading back returns seven ints.
 */
package com.lm.sdk.inter;

/**
 * GoMore user physiological data.
 */
public interface IGoMoreUserListener {
    void setUserInfoResult(boolean success);
    void getUserInfoResult(int age, int gender, int height, int weight, int vo2Max, int maxHeartRate, int normalHeartRate);
}
