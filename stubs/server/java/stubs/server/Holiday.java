// Part of the backend stand-in (see BackendServer): the holidays a ring needs for its workday alarms. From the
// schedule it holds for a year (holiday ranges and the weekend days made working days) it computes the holidays
// that fall on weekdays and the working weekend days, each as its day of the year (1 = 1 January). For a year
// without a published schedule only the fixed-date statutory holidays are known.
package stubs.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Holiday {
    /** Year -> {holidays "MM-dd" or "MM-dd..MM-dd", working weekend days "MM-dd"}. */
    private static final Map<Integer, String[]> SCHEDULES = Map.of(
            2025, new String[]{"01-01 01-28..02-04 04-04..04-06 05-01..05-05 05-31..06-02 10-01..10-08", "01-26 02-08 04-27 09-28 10-11"},
            2026, new String[]{"01-01..01-03 02-15..02-23 04-04..04-06 05-01..05-05 06-19..06-21 09-25..09-27 10-01..10-07",
                    "01-04 02-14 02-28 05-09 09-20 10-10"});
    private static final String[] FIXED = {"01-01 05-01..05-02 10-01..10-03", ""};

    Holiday(BackendServer s) {
        s.on("app/getHoliday/*", false, r -> {
            int year = Integer.parseInt(r.tail);
            String[] schedule = SCHEDULES.getOrDefault(year, FIXED);
            List<Integer> off = days(year, schedule[0], false), on = days(year, schedule[1], true);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("year", String.valueOf(year));
            out.put("nonWeekendHolidayCount", off.size());
            out.put("nonWeekendHolidayIndexList", off);
            out.put("workingDaysOnWeekends", on.size());
            out.put("workingDaysOnWeekendsList", on);
            return out;
        });
    }

    /** Days of the year of the listed dates that fall on a weekend (weekend true) or on a weekday. */
    private static List<Integer> days(int year, String list, boolean weekend) {
        List<Integer> out = new ArrayList<>();
        for (String range : list.trim().split("\\s+")) {
            if (range.isEmpty()) continue;
            String[] ends = range.split("\\.\\.");
            LocalDate d = LocalDate.parse(year + "-" + ends[0]), last = LocalDate.parse(year + "-" + ends[ends.length - 1]);
            for (; !d.isAfter(last); d = d.plusDays(1)) {
                boolean rest = d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
                if (rest == weekend) out.add(d.getDayOfYear());
            }
        }
        return out;
    }
}
