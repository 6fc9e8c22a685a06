// Part of the backend stand-in (see BackendServer): workouts recorded on the phone. Each start (sportState 1),
// sample (0) and end (2 stopped, 3 ended by the ring) is stored as sent; a query returns the records of a user
// in a time window (timeLong, epoch seconds) in time order.
package stubs.server;

import com.google.gson.JsonObject;

import stubs.server.BackendServer.Fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class Sport {
    private final Map<Long, TreeMap<String, JsonObject>> records = new HashMap<>(); // user id -> "time seq" -> record
    private long seq;

    Sport(BackendServer s) {
        s.on("app/insertSportHistory", false, r -> {
            r.need("timeLong");
            int state = BackendServer.num(r.obj(), "sportState");
            if (state < 0 || state > 3) throw new Fail(500, "sportState must be 0 to 3");
            JsonObject o = r.obj().deepCopy();
            o.addProperty("mac", BackendServer.str(o, "mac").toUpperCase());
            records.computeIfAbsent(r.user.id, k -> new TreeMap<>()).put(String.format("%012d %d", r.longParam("timeLong"), seq++), o);
            return null;
        });
        s.on("app/selectSportHistoryList", false, r -> {
            long start = Long.parseLong(r.need("startTime")), end = Long.parseLong(r.need("endTime"));
            TreeMap<String, JsonObject> mine = records.getOrDefault(s.readable(r).id, new TreeMap<>());
            return new ArrayList<>(mine.subMap(String.format("%012d", start), true, String.format("%012d~", end), true).values());
        });
    }
}
