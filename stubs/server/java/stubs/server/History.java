// Part of the backend stand-in (see BackendServer): the health history screens' calendar marks, nightly sleep
// for a week or month and the user's sleep corrections, all from the ring records the app uploaded (epoch
// seconds). Days are the phone's days (timeZone header, hours); a night belongs to the day it ends on, from 18:00
// the day before to 18:00 (the app's sleep window).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.server.BackendServer.Req;
import stubs.server.BackendServer.User;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class History {
    /** The parts of a correction in the order the app writes them: "label：value，label：value，..." */
    private static final Pattern LABEL = Pattern.compile("(?:^|，)(入睡时间|清醒时间|上床时间|离床时间|回笼觉开始|回笼觉结束"
            + "|摘戒指开始|摘戒指结束|午睡开始|午睡结束|睡眠描述|起夜时间)：");
    private final Map<String, Map<String, String>> corrections = new HashMap<>(); // "user start end" -> label -> value

    History(BackendServer s) {
        s.on("app/getPhysiologicalDataExistEveryDay", false, r -> {
            User u = r.user;
            ZoneId zone = zone(r);
            LocalDate first = LocalDate.parse(r.need("date")).withDayOfMonth(1);
            List<Map<String, Boolean>> month = new ArrayList<>();
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                long start = d.atStartOfDay(zone).toEpochSecond(), end = d.plusDays(1).atStartOfDay(zone).toEpochSecond() - 1;
                List<JsonObject> recs = records(u, start, end);
                Map<String, Boolean> day = new LinkedHashMap<>();
                day.put("haveSleep", (long) night(u, d, zone).get("sleepTime") > 0);
                day.put("haveBlood", any(recs, "bloodOxygen"));
                day.put("haveHeart", any(recs, "heartRate"));
                day.put("haveHeartAltered", any(recs, "heartRateVariability"));
                day.put("haveStress", any(recs, "stressIndex"));
                day.put("haveTemp", any(recs, "temperature"));
                day.put("haveStep", any(recs, "stepCount"));
                day.put("haveSport", !Health.timeline(recs).isEmpty());
                month.add(day);
            }
            return month;
        });
        s.on("app/getSleepDataWithGoMoreBatch", false, r -> {
            User u = s.readable(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonElement date : JsonParser.parseString(r.need("dates")).getAsJsonArray()) {
                Map<String, Object> n = night(u, LocalDate.parse(date.getAsString().substring(0, 10)), zone(r)); // week: day, month: day 00:00:00
                Map<String, Object> b = new HashMap<>();
                b.put("dayString", date.getAsString());
                b.put("highCount", n.get("deepTime"));
                b.put("lowCount", n.get("lowTime"));
                b.put("ksCount", n.get("qxTime"));
                b.put("qxCount", n.get("wakeupCount"));
                b.put("dayCount", n.get("sleepTime"));
                b.put("time", n.get("startTime"));
                out.add(b);
            }
            return out;
        });
        s.on("app/correctionSleep", false, r -> {
            String text = r.need("correctionValue");
            Map<String, String> parts = new LinkedHashMap<>();
            Matcher m = LABEL.matcher(text);
            String label = null;
            int at = 0;
            while (m.find()) {
                if (label != null) parts.put(label, text.substring(at, m.start()));
                label = m.group(1);
                at = m.end();
            }
            if (label == null) throw new BackendServer.Fail(500, "correctionValue has no labelled parts");
            parts.put(label, text.substring(at));
            // night wakings "01:10—01:20，03:05—03:15" come back as two JSON lists, as the app reads them
            List<String> starts = new ArrayList<>(), ends = new ArrayList<>();
            String wakings = parts.remove("起夜时间");
            for (String w : wakings == null || wakings.isEmpty() ? new String[0] : wakings.split("，")) {
                String[] se = w.split("—", -1);
                starts.add(se[0]);
                ends.add(se.length > 1 ? se[1] : "");
            }
            parts.put("起夜时间开始", BackendServer.GSON.toJson(starts));
            parts.put("起夜时间结束", BackendServer.GSON.toJson(ends));
            corrections.put(r.user.id + " " + r.need("startTime") + " " + r.need("endTime"), parts);
            return null;
        });
        s.on("app/getCorrectionSleep", false, r ->
                corrections.getOrDefault(r.user.id + " " + r.need("startTime") + " " + r.need("endTime"), Map.of()));
    }

    /** The night that ends on day d. */
    private static Map<String, Object> night(User u, LocalDate d, ZoneId zone) {
        long end = d.atTime(18, 0).atZone(zone).toEpochSecond(), start = end - 86400;
        return Health.sleep(records(u, start, end), u.gomore.values(), start, end);
    }

    private static List<JsonObject> records(User u, long start, long end) {
        return new ArrayList<>(u.history.subMap(String.format("%012d", start), true, String.format("%012d~", end), true).values());
    }

    private static boolean any(List<JsonObject> recs, String field) {
        return recs.stream().anyMatch(o -> BackendServer.num(o, field) > 0);
    }

    /** The phone's zone: the timeZone header (hours from UTC), else the server's. */
    private static ZoneId zone(Req r) {
        String h = r.ex.getRequestHeaders().getFirst("timeZone");
        return h == null ? ZoneId.systemDefault() : ZoneOffset.ofHours(Integer.parseInt(h.trim()));
    }
}
