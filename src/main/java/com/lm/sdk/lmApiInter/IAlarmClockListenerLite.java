/*
 * Callback for alarm and holiday calls: the alarm list read back, the holiday result, and the
 * boolean outcomes of setting holidays and of setting alarms.
 */
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.AlarmClockBean;
import com.lm.sdk.mode.HolidayResult;
import java.util.List;

/**
 * Alarm clocks and holidays.
 */
public interface IAlarmClockListenerLite {
    void result(List<AlarmClockBean> alarmClockBeans);
    void holidayResult(HolidayResult holidayResult);
    void setHolidayResult(boolean success);
    void setAlarmResult(boolean success);
}
