// Part of the backend stand-in (see BackendServer): the AI assistant's question quota, per user and day in the
// user's time zone (setting aiDailyLimit, default 20; each question asks for it), and the stored conversations,
// grouped by when they were last written.
package stubs.server;

import stubs.server.BackendServer.Fail;
import stubs.server.BackendServer.Req;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Ai {
    private static final String[] GROUPS = {"今天", "昨天", "7天内", "30天内"};
    private final Map<String, Integer> asked = new HashMap<>(); // "user day" -> questions asked
    private final Map<Long, Map<Long, Session>> sessions = new HashMap<>(); // user -> session id -> session

    private static final class Session {
        final Map<String, Object> head = new HashMap<>();
        final List<Map<String, Object>> contents = new ArrayList<>();
        long time;
    }

    Ai(BackendServer s) {
        s.on("app/getDeepSeekLimitNumber", false, r -> {
            int limit = Integer.parseInt(s.settings.getProperty("aiDailyLimit", "20"));
            String key = r.user.id + " " + LocalDate.now(zone(r));
            int used = asked.getOrDefault(key, 0);
            if (used >= limit) throw new Fail(500, "Today's " + limit + " AI questions are used up");
            asked.put(key, used + 1);
            return String.valueOf(limit - used - 1);
        });
        s.on("app/saveAiSession", false, r -> {
            Session x = session(r);
            x.head.put("sessionPreview", r.need("sessionPreview"));
            return null;
        });
        s.on("app/saveAiContent", false, r -> {
            Map<String, Object> c = new HashMap<>();
            for (String k : new String[]{"toMessage", "fromMessage", "pdfUrl"}) c.put(k, r.param(k) == null ? "" : r.param(k));
            session(r).contents.add(c);
            return null;
        });
        s.on("app/selectAiSessionForTimePeriod", false, r -> {
            Map<String, List<Map<String, Object>>> out = new LinkedHashMap<>();
            for (String g : GROUPS) out.put(g, new ArrayList<>());
            long today = LocalDate.now(zone(r)).atStartOfDay(zone(r)).toEpochSecond() * 1000;
            sessions.getOrDefault(r.user.id, Map.of()).values().stream().filter(x -> x.head.containsKey("sessionPreview"))
                    .sorted((a, b) -> Long.compare(b.time, a.time)).forEach(x -> {
                        long days = x.time >= today ? 0 : (today - x.time) / 86_400_000 + 1;
                        if (days < 30) out.get(GROUPS[days == 0 ? 0 : days == 1 ? 1 : days < 7 ? 2 : 3]).add(x.head);
                    });
            return out;
        });
        s.on("app/selectAiContentBySessionId", false, r -> {
            Session x = sessions.getOrDefault(r.user.id, Map.of()).get(r.longParam("sessionId"));
            return x == null ? List.of() : x.contents;
        });
    }

    private Session session(Req r) throws Fail {
        long id = Long.parseLong(r.need("sessionId"));
        Session x = sessions.computeIfAbsent(r.user.id, k -> new HashMap<>()).computeIfAbsent(id, k -> new Session());
        x.head.put("sessionId", id);
        x.time = System.currentTimeMillis();
        return x;
    }

    /** The phone's zone: the timeZone header (hours from UTC), else the server's. */
    private static ZoneId zone(Req r) {
        String h = r.ex.getRequestHeaders().getFirst("timeZone");
        return h == null ? ZoneId.systemDefault() : ZoneOffset.ofHours(Integer.parseInt(h.trim()));
    }
}
