// Part of the backend stand-in (see BackendServer): menstrual cycles. It keeps each user's recorded periods
// (yyyy-MM-dd) and period / cycle lengths and predicts from them: a cycle ends at the next recorded start, or
// after the cycle length (repeating past the last record); ovulation is 14 days before a cycle's end, the fertile
// days 5 before to 1 after it. Day types: 1 period (recorded or predicted), 2 fertile, 3 ovulation. A day's
// temperature is the mean of the ring records stored for it (the sleeping ones when there are any), in C.
package stubs.server;

import com.google.gson.JsonObject;

import stubs.server.BackendServer.Fail;
import stubs.server.BackendServer.Req;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Menstrual {
    static final int LUTEAL = 14;

    private static final class Cycles {
        int period = 5, length = 28;
        final Map<Long, LocalDate[]> periods = new HashMap<>(); // cycleId -> {start, end}

        /** The recorded starts, earliest first. */
        List<LocalDate> starts() {
            List<LocalDate> s = new ArrayList<>();
            for (LocalDate[] p : periods.values()) s.add(p[0]);
            s.sort(null);
            return s;
        }

        /** {start, end} of the cycle that day falls in, or null before the first record. */
        LocalDate[] cycleOf(LocalDate day) {
            List<LocalDate> s = starts();
            LocalDate start = null, next = null;
            for (LocalDate d : s) {
                if (!d.isAfter(day)) start = d;
                else if (next == null) next = d;
            }
            if (start == null) return null;
            if (next == null) {
                start = start.plusDays(ChronoUnit.DAYS.between(start, day) / length * length);
                next = start.plusDays(length);
            }
            return new LocalDate[]{start, next};
        }
    }

    private final Map<Long, Cycles> users = new HashMap<>();
    private long nextId = 1;

    Menstrual(BackendServer s) {
        s.on("app/getUserPeriodLengthAndCycleLength", false, r -> {
            Cycles c = of(r);
            return Map.of("periodLength", c.period, "cycleLength", c.length);
        });
        s.on("app/updateUserPeriodLengthAndCycleLength", false, r -> {
            int period = Integer.parseInt(r.need("periodLength")), length = Integer.parseInt(r.need("cycleLength"));
            if (period < 1 || length <= period) throw new Fail(500, "the period must be shorter than the cycle");
            of(r).period = period;
            of(r).length = length;
            return null;
        });
        s.on("app/insertRingMenstrual", false, r -> {
            of(r).periods.put(nextId++, dates(r));
            return null;
        });
        s.on("app/updateRingMenstrual", false, r -> {
            mine(r, r.longParam("cycleId"));
            of(r).periods.put(r.longParam("cycleId"), dates(r));
            return null;
        });
        s.on("app/deleteRingMenstrualById/*", false, r -> {
            of(r).periods.remove(mine(r, Long.parseLong(r.tail)));
            return null;
        });
        s.on("app/selectRingMenstrualList", false, r -> {
            Cycles c = of(r);
            List<Map<String, Object>> out = new ArrayList<>();
            c.periods.forEach((id, p) -> {
                LocalDate end = c.cycleOf(p[0])[1];
                out.add(Map.of("cycleId", id, "startDate", p[0].toString(), "endDate", p[1].toString(),
                        "ovulationDate", end.minusDays(LUTEAL).toString(), "nextStart", end.toString()));
            });
            out.sort((a, b) -> a.get("startDate").toString().compareTo(b.get("startDate").toString()));
            return out;
        });
        s.on("app/loadMenstrual", false, r -> {
            Cycles c = of(r);
            ZoneOffset zone = ZoneOffset.ofHours(r.ex.getRequestHeaders().containsKey("timeZone")
                    ? Integer.parseInt(r.ex.getRequestHeaders().getFirst("timeZone")) : 0);
            LocalDate from = Instant.ofEpochMilli(Long.parseLong(r.need("startTime"))).atOffset(zone).toLocalDate();
            LocalDate to = Instant.ofEpochMilli(Long.parseLong(r.need("endTime"))).atOffset(zone).toLocalDate();
            // the next start and ovulation from today on
            LocalDate today = LocalDate.now(zone);
            LocalDate[] now = c.cycleOf(today);
            String nextStart = "", ovulation = "";
            if (now != null) {
                nextStart = now[1].toString();
                LocalDate o = now[1].minusDays(LUTEAL);
                ovulation = (o.isBefore(today) ? o.plusDays(c.length) : o).toString();
            }
            TreeMap<String, JsonObject> history = r.user.history;
            List<Map<String, Object>> out = new ArrayList<>();
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                long begin = d.atStartOfDay().toEpochSecond(zone);
                Map<String, Object> item = new HashMap<>();
                item.put("dayDate", d.toString());
                item.put("dayType", type(c, d));
                item.put("nextStart", nextStart);
                item.put("ovulationDate", ovulation);
                item.put("temperature", temperature(history.subMap(String.format("%012d", begin), true, String.format("%012d", begin + 86400), false).values()));
                out.add(item);
            }
            return out;
        });
    }

    private static int type(Cycles c, LocalDate d) {
        for (LocalDate[] p : c.periods.values()) if (!d.isBefore(p[0]) && !d.isAfter(p[1])) return 1;
        LocalDate[] cycle = c.cycleOf(d);
        if (cycle == null) return 0;
        if (!c.starts().contains(cycle[0]) && d.isBefore(cycle[0].plusDays(c.period))) return 1;
        long toOvulation = ChronoUnit.DAYS.between(d, cycle[1].minusDays(LUTEAL));
        return toOvulation == 0 ? 3 : toOvulation >= -1 && toOvulation <= 5 ? 2 : 0;
    }

    private static double temperature(Iterable<JsonObject> records) {
        double all = 0, asleep = 0;
        int n = 0, m = 0;
        for (JsonObject o : records) {
            int t = BackendServer.num(o, "temperature"), sleep = BackendServer.num(o, "sleepType");
            if (t <= 0) continue;
            all += t;
            n++;
            if (sleep >= 1 && sleep <= 4) {
                asleep += t;
                m++;
            }
        }
        return m > 0 ? Math.round(asleep / m) / 100.0 : n > 0 ? Math.round(all / n) / 100.0 : 0;
    }

    private Cycles of(Req r) {
        return users.computeIfAbsent(r.user.id, k -> new Cycles());
    }

    private Long mine(Req r, Long id) throws Fail {
        if (id == null || !of(r).periods.containsKey(id)) throw new Fail(500, "no such record");
        return id;
    }

    private static LocalDate[] dates(Req r) throws Fail {
        try {
            LocalDate start = LocalDate.parse(r.need("startDate")), end = LocalDate.parse(r.need("endDate"));
            if (end.isBefore(start)) throw new Fail(500, "the end is before the start");
            return new LocalDate[]{start, end};
        } catch (DateTimeParseException e) {
            throw new Fail(500, "dates must be yyyy-MM-dd");
        }
    }
}
