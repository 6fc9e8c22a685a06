/*
 * Holds one sleep segment for SleepChartView: a duration and a status code.
 */
package com.smart.bing.view;

public class SleepChartValueBean {
    private int timeLong = 20;
    private int status = 0;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Maps status to chart row: 1 to 0, 4 to 1, 2 to 2, 3 to 3; any other code, including 0, gets
     * row 0.
     */
    public int getElementLevel() {
        if (status == 1) {
            return 0;
        } else if (status == 4) {
            return 1;
        } else if (status == 2) {
            return 2;
        } else if (status == 3) {
            return 3;
        }
        return 0;
    }


    public int getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(int timeLong) {
        this.timeLong = timeLong;
    }
}
