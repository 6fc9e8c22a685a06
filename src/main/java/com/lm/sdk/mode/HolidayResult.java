/*
 * Carries one year's holiday adjustments as plain get/set pairs: the year string, a count and a
 * list for weekday holidays, and a count and a list for working weekend days.
 */
package com.lm.sdk.mode;

import java.util.List;

/**
 * Holiday table of one year: day indexes of the holidays off weekends and of the working weekend days.
 */
public class HolidayResult {
    private String year;
    /**
     * Each count is stored apart from its list and is not derived from it, so a count of 3 next to
     * a list of 2 entries is kept exactly as given.
     */
    private int nonWeekendHolidayCount;
    private List<Integer> nonWeekendHolidayIndexList;
    private int workingDaysOnWeekends;
    private List<Integer> workingDaysOnWeekendsList;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getNonWeekendHolidayCount() {
        return nonWeekendHolidayCount;
    }

    public void setNonWeekendHolidayCount(int nonWeekendHolidayCount) {
        this.nonWeekendHolidayCount = nonWeekendHolidayCount;
    }

    public List<Integer> getNonWeekendHolidayIndexList() {
        return nonWeekendHolidayIndexList;
    }

    /**
     * The list reference is kept, not copied, so later changes to the caller's list show through
     * the getter; the field stays null until set.
     */
    public void setNonWeekendHolidayIndexList(List<Integer> nonWeekendHolidayIndexList) {
        this.nonWeekendHolidayIndexList = nonWeekendHolidayIndexList;
    }

    public int getWorkingDaysOnWeekends() {
        return workingDaysOnWeekends;
    }

    public void setWorkingDaysOnWeekends(int workingDaysOnWeekends) {
        this.workingDaysOnWeekends = workingDaysOnWeekends;
    }

    public List<Integer> getWorkingDaysOnWeekendsList() {
        return workingDaysOnWeekendsList;
    }

    public void setWorkingDaysOnWeekendsList(List<Integer> workingDaysOnWeekendsList) {
        this.workingDaysOnWeekendsList = workingDaysOnWeekendsList;
    }
}
