/*
 * Opens the alarm page on a synced ring and checks the holiday tables the ring received for this
 * year, decoding them with days(). It then adds a 06:45 workday alarm, decodes the bytes the ring
 * stored, and finds it in the record list. Finally it edits the alarm to 07:30 and checks that the
 * ring still holds one alarm and the list shows only the new time.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TimePicker;

import com.smart.bing.activity.AlarmClockActivity;
import com.smart.bing.activity.SetAlarmClockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** The alarm page gives the ring this year's holidays from the server, adds a workday alarm and reads it back. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest extends RingJob {
    @Test
    public void addsAWorkdayAlarmWithTheYearsHolidays() throws Exception {
        synced();
        host.click(R.id.menu_item2);
        host.click(R.id.rl_alarm_record);
        assertTrue(host.top() instanceof AlarmClockActivity);
        int year = LocalDate.now().getYear();
        // The holidays reach the ring asynchronously after the page opens, so they are awaited per
        // year.
        assertTrue(host.screen(), Backend.await(host, () -> ring.holidays.containsKey(year)));
        List<Integer> weekdayHolidays = days(ring.holidays.get(year), 0);
        // October 2 is among the weekday holidays exactly when it falls Monday to Friday (getValue
        // below 6).
        assertTrue(weekdayHolidays.toString(), weekdayHolidays.contains(LocalDate.of(year, 10, 2).getDayOfYear())
                == (LocalDate.of(year, 10, 2).getDayOfWeek().getValue() < 6));
        for (int day : weekdayHolidays) assertTrue(LocalDate.ofYearDay(year, day).getDayOfWeek().getValue() < 6);
        // Every working-weekend day from the second table must fall on Saturday or Sunday
        // (getValue 6 or 7).
        for (int day : days(ring.holidays.get(year), 1)) assertTrue(LocalDate.ofYearDay(year, day).getDayOfWeek().getValue() >= 6);

        host.click(R.id.tv_add_setting);
        assertTrue(host.top() instanceof SetAlarmClockActivity);
        host.click(R.id.ll_time);
        TimePicker picker = host.view(R.id.timePicker);
        picker.setHour(6);
        picker.setMinute(45);
        host.click(R.id.btnConfirm);
        ((Spinner) host.view(R.id.spinner_repetitive)).setSelection(2);
        host.pump(100);
        assertEquals(Backend.str(R.string.operation_successful), Backend.toastAfter(host, () -> host.click(R.id.tv_add_setting)));
        assertEquals(1, ring.alarms.size());
        byte[] alarm = ring.alarms.get(0);
        // The first four bytes are epoch seconds, least significant first. Masking with 0xFFL
        // keeps each byte unsigned before the shift.
        long seconds = (alarm[0] & 0xFFL) | (alarm[1] & 0xFFL) << 8 | (alarm[2] & 0xFFL) << 16 | (alarm[3] & 0xFFL) << 24;
        assertEquals(LocalTime.of(6, 45), java.time.Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalTime());
        // Byte 4 is checked to be 2 and byte 6 to be 1; byte 4 is checked again after the edit.
        assertEquals(2, alarm[4]);
        assertEquals(1, alarm[6]);

        Backend.back(host);
        host.click(R.id.rl_alarm_record);
        // The record list shows the alarm as today's date with the time in seconds.
        String time = LocalDate.now() + " 06:45:00";
        assertTrue(host.screen(), host.pumpUntil(3000, () -> host.texts().contains(time)
                && host.texts().contains(Backend.str(R.string.Intelligent_workday))));

        host.click(time); // edit it: the ring keeps the one alarm at its new time
        assertTrue(host.top() instanceof SetAlarmClockActivity);
        host.click(R.id.ll_time);
        picker = host.view(R.id.timePicker);
        picker.setHour(7);
        picker.setMinute(30);
        host.click(R.id.btnConfirm);
        assertEquals(Backend.str(R.string.operation_successful), Backend.toastAfter(host, () -> host.click(R.id.tv_add_setting)));
        // Still one alarm after the edit, so the ring replaced it rather than adding a second.
        assertEquals(1, ring.alarms.size());
        assertEquals(2, ring.alarms.get(0)[4]);
        Backend.back(host);
        host.click(R.id.rl_alarm_record);
        assertTrue(host.screen(), host.pumpUntil(3000, () -> host.texts().contains(LocalDate.now() + " 07:30:00")));
        assertTrue(!host.texts().contains(time));
    }

    /** The day list of a holiday table (0: holidays on weekdays, 1: working weekend days). */
    private static List<Integer> days(byte[] table, int which) {
        int at = 0;
        // The first table is a count byte followed by two bytes per day, so the second starts at 1
        // + 2 * table[0]. For example, three weekday holidays put it at index 7.
        if (which == 1) at = 1 + 2 * table[0];
        List<Integer> out = new ArrayList<>();
        // Each day of year is two bytes, low byte first. Bytes 0x2C and 0x01 give 0x012C = 300.
        for (int i = 0; i < table[at]; i++) out.add(table[at + 1 + 2 * i] & 0xFF | (table[at + 2 + 2 * i] & 0xFF) << 8);
        return out;
    }
}
