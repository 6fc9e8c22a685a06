package com.smart.bing.bean;

/**
 * One menstrual cycle record; dates are yyyy-MM-dd, the last two predicted by the server.
 */
public class MenstrualBean {

    private Long cycleId;
    private String startDate;
    private String endDate;
    private String ovulationDate;
    private String nextStart;

    /**
     * A boxed Long, so it is null when the record has no id, not 0.
     */
    public Long getCycleId() {
        return cycleId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getOvulationDate() {
        return ovulationDate;
    }

    public String getNextStart() {
        return nextStart;
    }
}
