/*
 * Holds a week string that is read through its getter.
 */
package com.lm.library.utils;

public class WeekAndDateBean {
    private String week;

    public String getWeek() {
        return week;
    }
}
