package com.elnoren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's friends and friend groups: each user's friend list (with its md5),
 * friend requests, add/delete/pin, counts and usage data, and the groups a user files friends in.
 * State: "friendships" [{uid, fuid, topsign}], "friendGroups" [{id, uid, name, users:[uid]}],
 * "friendRequests" [{from, to}], "contactProfiles" [{uid, fullpinyin, ...}], "needValidate" [uid],
 * "friendFlowers" [{uid, pv, readDuration}], "friendNoteCounts" [{uid, noteCount}].
 * The caller is the "uid" parameter, or for calls that carry none (the friend list, a friend
 * request) the user who logged in last: the stand-in keeps no cookie session.
 */
class ContactsRoutes {

    static void register(StubServer s) {
        s.route(LoginRoutes.API, r -> {
            Map<String, Object> out = LoginRoutes.login(s, r.params.get("uname"), r.params.get("pwd"));
            if (Integer.valueOf(1).equals(out.get("result"))) {
                s.state.add("sessionUid", ((JsonObject) out.get("msg")).get("uid"));
            }
            return out;
        });
        s.route("/apis/friend/list", r -> friendList(s, caller(s, r), r.params.get("md5")));
        s.route("/apis/friend/request", r -> {
            String me = caller(s, r);
            String other = r.params.get("uid");
            if (user(s, other) == null) {
                return fail("用户不存在");
            }
            s.list("friendRequests").remove(find(s.list("friendRequests"), "from", other, "to", me));
            befriend(s, me, other);
            return ok("已添加好友");
        });
        s.route("/apis/friend/delete", r -> {
            String me = r.params.get("uid"), other = r.params.get("friendId");
            if (friendship(s, me, other) == null) {
                return fail("不是好友");
            }
            s.list("friendships").remove(friendship(s, me, other));
            s.list("friendships").remove(friendship(s, other, me));
            for (JsonElement g : s.list("friendGroups")) {
                if (me.equals(str(g, "uid"))) {
                    removeUid(g.getAsJsonObject().getAsJsonArray("users"), other);
                }
            }
            return ok("已删除好友");
        });
        s.route("/apis/friend/add", r -> {
            String me = r.params.get("uid"), other = r.params.get("fuid");
            if (user(s, other) == null || other.equals(me)) {
                return fail("用户不存在");
            }
            if (friendship(s, me, other) != null) {
                return fail("已经是好友了");
            }
            if (s.list("needValidate").contains(new com.google.gson.JsonPrimitive(other))) {
                JsonObject req = new JsonObject();
                req.addProperty("from", me);
                req.addProperty("to", other);
                req.addProperty("reqInfo", r.params.get("reqInfo"));
                s.list("friendRequests").add(req);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("result", 2);
                out.put("data", Map.of("friendid", other));
                return out;
            }
            befriend(s, me, other);
            return ok("添加成功");
        });
        s.route("/apis/friend/top", r -> {
            JsonObject f = friendship(s, r.params.get("uid"), r.params.get("fuid"));
            if (f == null) {
                return fail("不是好友");
            }
            f.addProperty("topsign", Integer.parseInt(r.params.get("top")));
            return ok("");
        });
        s.route("/apis/friend/resCount", r -> {
            Map<String, Object> counts = new LinkedHashMap<>();
            for (String uid : ids(r.params.get("uids"))) {
                JsonObject f = find(s.list("friendFlowers"), "uid", uid);
                counts.put(uid, f == null ? 0 : f.get("resCount").getAsInt());
            }
            return msg(counts);
        });
        s.route("/apis/friend/noteCount", r -> msg(s.list("friendNoteCounts")));
        s.route("/apis/friend/flowers", r -> {
            List<Object> out = new ArrayList<>();
            for (String uid : ids(r.params.get("uids"))) {
                JsonObject f = find(s.list("friendFlowers"), "uid", uid);
                if (f != null) {
                    out.add(Map.of("uid", uid, "count", Map.of("pv", f.get("pv").getAsInt(),
                            "readDuration", f.get("readDuration").getAsInt())));
                }
            }
            return msg(out);
        });
        s.route("/apis/contacts/byUid", r -> {
            JsonArray out = new JsonArray();
            for (String uid : ids(r.params.get("uid"))) {
                JsonObject p = profile(s, uid);
                if (p != null) {
                    out.add(p);
                }
            }
            return msg(out);
        });
        s.route("/apis/friendGroup/list", r -> {
            String me = r.params.get("uid");
            List<Object> list = new ArrayList<>();
            for (JsonElement e : s.list("friendGroups")) {
                if (me.equals(str(e, "uid"))) {
                    list.add(groupOut(s, e.getAsJsonObject()));
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("result", 1);
            out.put("data", Map.of("list", list, "pageCount", 1, "allCount", list.size()));
            return out;
        });
        s.route("/apis/friendGroup/save", r -> {
            String me = r.params.get("uid"), gid = r.params.get("gid"), name = r.params.get("name");
            JsonObject g = gid == null || gid.isEmpty() ? null : group(s, me, gid);
            if (g == null) {
                g = new JsonObject();
                g.addProperty("id", String.valueOf(s.nextId("friendGroup")));
                g.addProperty("uid", me);
                g.add("users", new JsonArray());
                s.list("friendGroups").add(g);
            }
            g.addProperty("name", name);
            return msg(groupOut(s, g));
        });
        s.route("/apis/friendGroup/delete", r -> {
            JsonObject g = group(s, r.params.get("uid"), r.params.get("gid"));
            if (g == null) {
                return fail("分组不存在");
            }
            s.list("friendGroups").remove(g);
            return ok("已删除分组");
        });
        s.route("/apis/friendGroup/addFriends", r -> move(s, r.params.get("uid"), null, r.params.get("gid"), r.params.get("fids"), "已添加到分组"));
        s.route("/apis/friendGroup/moveTo", r -> move(s, r.params.get("uid"), null, r.params.get("gid"), r.params.get("fids"), "已移动到分组"));
        s.route("/apis/friendGroup/moveFriends", r -> move(s, r.params.get("uid"), r.params.get("ogid"), r.params.get("gid"), r.params.get("fids"), "已移动到分组"));
        s.route("/apis/friendGroup/moveMembers", r -> move(s, r.params.get("uid"), r.params.get("gid"), null, r.params.get("fids"), "已移出分组"));
        s.route("/apis/friendGroup/removeFriends", r -> move(s, r.params.get("uid"), r.params.get("gid"), null, r.params.get("fids"), "已移出分组"));
    }

    /** Takes friends fids out of group from (if any) and files them in group to (if any). */
    static Object move(StubServer s, String me, String from, String to, String fids, String done) {
        JsonObject src = from == null || from.isEmpty() ? null : group(s, me, from);
        JsonObject dst = to == null || to.isEmpty() ? null : group(s, me, to);
        if ((to != null && !to.isEmpty() && dst == null) || (from != null && !from.isEmpty() && src == null)) {
            return fail("分组不存在");
        }
        for (String uid : ids(fids)) {
            if (friendship(s, me, uid) == null) {
                continue;
            }
            if (src != null) {
                removeUid(src.getAsJsonArray("users"), uid);
            }
            if (dst != null && !dst.getAsJsonArray("users").contains(new com.google.gson.JsonPrimitive(uid))) {
                dst.getAsJsonArray("users").add(uid);
            }
        }
        return ok(done);
    }

    static Object friendList(StubServer s, String me, String md5) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.list("friendships")) {
            if (me != null && me.equals(str(e, "uid"))) {
                JsonObject p = profile(s, str(e, "fuid"));
                p.addProperty("topsign", e.getAsJsonObject().get("topsign").getAsInt());
                list.add(p);
            }
        }
        String sum = new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(list.toString().getBytes("UTF-8"))).toString(16);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 1);
        out.put("md5", sum);
        out.put("changed", !sum.equals(md5));
        if (!sum.equals(md5)) {
            out.put("msg", list);
        }
        return out;
    }

    static void befriend(StubServer s, String a, String b) {
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            if (friendship(s, pair[0], pair[1]) == null) {
                JsonObject f = new JsonObject();
                f.addProperty("uid", pair[0]);
                f.addProperty("fuid", pair[1]);
                f.addProperty("topsign", 0);
                s.list("friendships").add(f);
            }
        }
    }

    static Map<String, Object> groupOut(StubServer s, JsonObject g) {
        List<Object> users = new ArrayList<>();
        for (JsonElement u : g.getAsJsonArray("users")) {
            JsonObject p = user(s, u.getAsString());
            users.add(Map.of("uid", u.getAsString(), "puid", p == null ? "" : str(p, "puid")));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(g, "id"));
        out.put("uid", str(g, "uid"));
        out.put("name", str(g, "name"));
        out.put("cnt", users.size());
        out.put("users", users);
        return out;
    }

    static JsonObject profile(StubServer s, String uid) {
        JsonObject u = user(s, uid);
        if (u == null) {
            return null;
        }
        JsonObject p = new JsonObject();
        for (String k : new String[]{"uid", "puid", "name"}) {
            p.add(k, u.get(k));
        }
        JsonObject extra = find(s.list("contactProfiles"), "uid", uid);
        if (extra != null) {
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                p.add(e.getKey(), e.getValue());
            }
        }
        p.addProperty("cata", 16);
        return p;
    }

    static String caller(StubServer s, StubServer.Request r) {
        String uid = r.params.get("uid");
        if (r.path.equals("/apis/friend/request") || uid == null || uid.isEmpty()) {
            return s.state.has("sessionUid") ? s.state.get("sessionUid").getAsString() : null;
        }
        return uid;
    }

    static JsonObject user(StubServer s, String uid) {
        return uid == null ? null : find(s.list("users"), "uid", uid);
    }

    static JsonObject group(StubServer s, String me, String gid) {
        return find(s.list("friendGroups"), "uid", me, "id", gid);
    }

    static JsonObject friendship(StubServer s, String uid, String fuid) {
        return find(s.list("friendships"), "uid", uid, "fuid", fuid);
    }

    /** The first object of the array whose fields have the given values (name, value, ...). */
    static JsonObject find(JsonArray array, String... nameValues) {
        outer:
        for (JsonElement e : array) {
            for (int i = 0; i < nameValues.length; i += 2) {
                if (!nameValues[i + 1].equals(str(e, nameValues[i]))) {
                    continue outer;
                }
            }
            return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonElement e, String name) {
        JsonElement v = e.getAsJsonObject().get(name);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static void removeUid(JsonArray users, String uid) {
        users.remove(new com.google.gson.JsonPrimitive(uid));
    }

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String id : Arrays.asList((csv == null ? "" : csv).split(","))) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    static Map<String, Object> ok(String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 1);
        out.put("msg", msg);
        return out;
    }

    static Map<String, Object> msg(Object msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 1);
        out.put("msg", msg);
        return out;
    }

    static Map<String, Object> fail(String error) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 0);
        out.put("errorMsg", error);
        return out;
    }
}
