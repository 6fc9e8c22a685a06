// Part of the backend stand-in (see BackendServer): family accounts. A user invites another by account name;
// once the invited user agrees, the inviter may read the invited user's data (queries with its userId) until
// the invited user removes the relation.
package stubs.server;

import stubs.server.BackendServer.Fail;
import stubs.server.BackendServer.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Family {
    private final BackendServer server;
    private final Map<Long, long[]> pending = new LinkedHashMap<>(); // request id -> {applicant, invited}
    private final Set<List<Long>> viewers = new LinkedHashSet<>(); // {viewer, owner of the data}
    private long nextId = 1;

    Family(BackendServer s) {
        server = s;
        s.on("app/sendBindRequest", false, r -> {
            User target = s.accounts.get(r.need("targetUserName"));
            if (target == null) throw new Fail(500, "no account with this name");
            if (target.id == r.user.id) throw new Fail(500, "you cannot invite yourself");
            if (canSee(r.user.id, target.id)) throw new Fail(500, "this account is already bound");
            for (long[] p : pending.values()) {
                if (p[0] == r.user.id && p[1] == target.id) throw new Fail(500, "the invitation is already waiting");
            }
            pending.put(nextId++, new long[]{r.user.id, target.id});
            return null;
        });
        s.on("app/getReceivedRequests", false, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            pending.forEach((id, p) -> {
                if (p[1] == r.user.id && s.users.containsKey(p[0])) out.add(Map.of("id", id, "applicantName", s.users.get(p[0]).account));
            });
            return out;
        });
        s.on("app/processBindRequest", false, r -> {
            long[] p = pending.get(r.longParam("requestId"));
            if (p == null || p[1] != r.user.id) throw new Fail(500, "no such invitation");
            pending.remove(r.longParam("requestId"));
            if (Boolean.parseBoolean(r.need("agree"))) viewers.add(List.of(p[0], p[1]));
            return null;
        });
        s.on("app/getFamilyMembers", false, r -> members(r.user.id, 0));
        s.on("app/getBoundByUsers", false, r -> members(r.user.id, 1));
        s.on("app/removeRelation", false, r -> {
            if (!viewers.remove(List.of(r.longParam("familyUserId"), r.user.id))) throw new Fail(500, "no such relation");
            return null;
        });
    }

    boolean canSee(long viewer, long owner) {
        return viewers.contains(List.of(viewer, owner));
    }

    /** SysUsers on the other side of the user's relations: whose data the user sees (side 0) or who sees the user's (side 1). */
    private List<Map<String, Object>> members(long user, int side) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (List<Long> v : viewers) {
            User other = server.users.get(v.get(1 - side));
            if (v.get(side) == user && other != null) out.add(Map.of("userId", other.id, "userName", other.account));
        }
        return out;
    }
}
