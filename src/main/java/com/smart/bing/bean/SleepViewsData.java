/*
 * Pairs a list of sleep chart entries with an end time for one sleep view.
 */
package com.smart.bing.bean;

import java.util.List;

public class SleepViewsData {
   private List<SleepChartBean> sleepChartBeans;
   /**
    * endTime starts at 0 while the list starts null, so readers must handle a missing list.
    */
   private long endTime=0L;

    public List<SleepChartBean> getSleepChartBeans() {
        return sleepChartBeans;
    }

    public void setSleepChartBeans(List<SleepChartBean> sleepChartBeans) {
        this.sleepChartBeans = sleepChartBeans;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
