// Part of the backend stand-in (see BackendServer): the holidays a ring needs for its workday alarms. From the
// schedule it holds for a year (holidays.txt beside it: holiday ranges and the weekend days made working days) it
// computes the holidays that fall on weekdays and the working weekend days, each as its day of the year
// (1 = 1 January). For a year without a published schedule only the fixed-date statutory holidays are known.
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Holiday {
    /** Year ("*": any other) -> {holidays "MM-dd" or "MM-dd..MM-dd", working weekend days "MM-dd"}. */
    private final Map<String, String[]> schedules = new HashMap<>();

    Holiday(BackendServer s) throws IOException {
        try (InputStream in = Holiday.class.getResourceAsStream("holidays.txt")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] year = line.trim().split("\\s+", 2), days = (year.length > 1 ? year[1] : "").split("\\|", -1);
                schedules.put(year[0], new String[]{days[0], days.length > 1 ? days[1] : ""});
            }
        }
        s.on("app/getHoliday/*", false, r -> {
            int year = Integer.parseInt(r.tail);
            String[] schedule = schedules.getOrDefault(String.valueOf(year), schedules.get("*"));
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
