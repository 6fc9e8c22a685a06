// Part of the backend stand-in (see BackendServer): what the server computes from the ring records it stored
// (timeline, step totals, sleep). Record times are epoch seconds; sleepType 0 none 1 awake 2 light 3 deep 4 REM.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Health {
    /** A record stands for the time up to the next one (at most 30 min, the longest collection interval the app
     * offers); a last or lone record for a minute. */
    static final long MAX_SPAN = 1800, MIN_SPAN = 60;
    static final long MIN_MOVE = 180, RUN_CADENCE = 130, SLEEP_GAP = 90 * 60;

    static long sec(Long t) {
        return t == null ? 0 : t > 100_000_000_000L ? t / 1000 : t;
    }

    private static long time(JsonObject o) {
        return sec(o.get("time").getAsLong());
    }

    private static int type(JsonObject o) {
        return BackendServer.num(o, "sleepType");
    }

    private static long span(List<JsonObject> recs, int i) {
        long gap = i + 1 < recs.size() ? time(recs.get(i + 1)) - time(recs.get(i)) : 0;
        return gap > 0 && gap <= MAX_SPAN ? gap : MIN_SPAN;
    }

    /** MovementSegments (ms): runs of consecutive records with steps, walk or run by cadence. */
    static List<Map<String, Object>> timeline(List<JsonObject> recs) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < recs.size(); ) {
            if (BackendServer.num(recs.get(i), "stepCount") <= 0) {
                i++;
                continue;
            }
            long steps = 0, secs = 0;
            int j = i;
            do {
                steps += BackendServer.num(recs.get(j), "stepCount");
                secs += span(recs, j++);
            } while (j < recs.size() && BackendServer.num(recs.get(j), "stepCount") > 0 && time(recs.get(j)) - time(recs.get(j - 1)) <= MAX_SPAN);
            if (secs >= MIN_MOVE) {
                long start = time(recs.get(i));
                out.add(Map.of("startTime", start * 1000, "endTime", (start + secs) * 1000, "type", steps * 60 / secs >= RUN_CADENCE ? "run" : "walk"));
            }
            i = j;
        }
        return out;
    }

    /** SportResult: steps, moving seconds, distance (m) from height, calories (kcal) from weight. */
    static Map<String, Object> sport(List<JsonObject> recs, double heightCm, double weightKg) {
        long steps = 0, secs = 0;
        for (int i = 0; i < recs.size(); i++) {
            int s = BackendServer.num(recs.get(i), "stepCount");
            if (s > 0) {
                steps += s;
                secs += span(recs, i);
            }
        }
        double meters = steps * (heightCm > 0 ? heightCm : 170) * 0.415 / 100;
        double kcal = (weightKg > 0 ? weightKg : 60) * meters / 1000 * 1.036;
        return Map.of("sportSteps", steps, "sportTimes", secs, "totaldistance", round(meters, 2), "totalCalories", round(kcal, 2));
    }

    /**
     * Sleep2thBean for a window: from the ring's GoMore summary when one ends in it (sleepDataType 3), else from
     * the records' sleepType (2): the longest sleep is the night, the other sleeps are naps (shortSleepList).
     */
    static Map<String, Object> sleep(List<JsonObject> recs, Collection<JsonObject> gomore, long start, long end) {
        JsonObject overview = null;
        for (JsonObject g : gomore) {
            long e = sec(g.get("endTs").getAsLong());
            if (BackendServer.num(g, "resType") == 0 && e >= start && e <= end && (overview == null || e > sec(overview.get("endTs").getAsLong()))) {
                overview = g;
            }
        }
        if (overview != null) return gomoreSleep(overview, gomore);
        List<List<JsonObject>> sessions = new ArrayList<>();
        List<JsonObject> cur = null;
        for (JsonObject o : recs) {
            if (type(o) < 1 || type(o) > 4) {
                cur = null;
            } else {
                if (cur == null || time(o) - time(cur.get(cur.size() - 1)) > SLEEP_GAP) sessions.add(cur = new ArrayList<>());
                cur.add(o);
            }
        }
        Map<String, Object> main = null;
        List<Map<String, Object>> naps = new ArrayList<>();
        for (List<JsonObject> s : sessions) {
            while (!s.isEmpty() && type(s.get(0)) == 1) s.remove(0);
            while (!s.isEmpty() && type(s.get(s.size() - 1)) == 1) s.remove(s.size() - 1);
            if (s.isEmpty()) continue;
            long[] by = new long[5];
            int wakeups = 0;
            for (int i = 0; i < s.size(); i++) {
                by[type(s.get(i))] += span(s, i);
                if (type(s.get(i)) == 1 && type(s.get(i - 1)) != 1) wakeups++;
            }
            long from = time(s.get(0)), to = time(s.get(s.size() - 1)) + span(s, s.size() - 1);
            Map<String, Object> b = bean(from, to, by[3], by[2], by[4], by[1], by[1], wakeups, null, null, null, 2, s);
            naps.add(b);
            if (main == null || (long) b.get("sleepTime") > (long) main.get("sleepTime")) main = b;
        }
        naps.remove(main);
        if (main == null) main = bean(0, 0, 0, 0, 0, 0, 0, 0, null, null, null, 0, new ArrayList<>());
        main.put("shortSleepList", naps);
        return main;
    }

    /** GoMore summary (minutes) and its stage packets (one stage per epoch). */
    private static Map<String, Object> gomoreSleep(JsonObject o, Collection<JsonObject> all) {
        long start = sec(o.get("startTs").getAsLong()), end = sec(o.get("endTs").getAsLong());
        List<Integer> stages = new ArrayList<>();
        for (JsonObject g : all) { // kept in order of start time and pack number
            long t = sec(g.get("startTs").getAsLong());
            if (BackendServer.num(g, "resType") == 1 && t >= start && t < end && g.has("stages") && g.get("stages").isJsonArray()) {
                for (JsonElement e : g.getAsJsonArray("stages")) stages.add(e.getAsInt());
            }
        }
        long epoch = stages.isEmpty() ? 60 : Math.max(1, (end - start) / stages.size());
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < stages.size(); i++) {
            JsonObject r = new JsonObject();
            r.addProperty("time", start + i * epoch);
            r.addProperty("sleepType", stages.get(i));
            list.add(r);
        }
        Map<String, Object> b = bean(start, end, minutes(o, "deepNumMinutes"), minutes(o, "lightNumMinutes"), minutes(o, "remNumMinutes"),
                minutes(o, "wakeNumMinutes"), minutes(o, "waso"), BackendServer.num(o, "wakeTimes"), BackendServer.num(o, "score"),
                (double) BackendServer.num(o, "efficiency"), (double) BackendServer.num(o, "deepRatio"), 3, list);
        b.put("shortSleepList", new ArrayList<>());
        return b;
    }

    private static long minutes(JsonObject o, String k) {
        return BackendServer.num(o, k) * 60L;
    }

    private static Map<String, Object> bean(long start, long end, long deep, long light, long rem, long awake, long waso, int wakeups,
                                            Integer score, Double efficiency, Double deepRatio, int type, List<JsonObject> list) {
        long sleep = deep + light + rem, inBed = end - start;
        double eff = efficiency != null ? efficiency : inBed > 0 ? sleep * 100.0 / inBed : 0;
        double deepShare = deepRatio != null ? deepRatio : sleep > 0 ? deep * 100.0 / sleep : 0;
        Map<String, Object> b = new HashMap<>();
        b.put("startTime", start);
        b.put("endTime", end);
        b.put("sleepTime", sleep);
        b.put("seconds", sleep);
        b.put("hours", sleep / 3600);
        b.put("minutes", sleep % 3600 / 60);
        b.put("sjTime", inBed);
        b.put("deepTime", deep);
        b.put("lowTime", light);
        b.put("ydTime", rem);
        b.put("qxTime", awake);
        b.put("waso", waso);
        b.put("wakeupCount", wakeups);
        b.put("xiaolv", round(eff, 1));
        b.put("shenshui", round(deepShare, 1));
        // 8 h of sleep gives 50 points, efficiency up to 30, a deep share of 20 % or more 20.
        b.put("score", score != null ? score : sleep == 0 ? 0
                : (int) Math.round(Math.min(sleep / 28800.0, 1) * 50 + Math.min(eff, 100) * 0.3 + Math.min(deepShare / 20, 1) * 20));
        b.put("sleepDataType", type);
        b.put("sleepDataBeanList", list);
        return b;
    }

    private static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }
}
