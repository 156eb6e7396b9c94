package com.elnoren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's group service: each user's groups and group folders (state
 * "groups", "groupFolders", and "groupMembers" = which user is in which group and in which of
 * his folders), creating, renaming, leaving, moving, finding and joining groups, the group market
 * page and invite codes (state "inviteCodes").
 */
class GroupRoutes {

    static void register(StubServer s) {
        s.route("/apis/group/list", r -> ok(null, tree(s, r.params.get("uid"), "")));
        s.route("/apis/group/create", r -> create(s, r.params));
        s.route("/apis/group/rename", r -> rename(s, r.params));
        s.route("/apis/group/exit", r -> exit(s, r.params));
        s.route("/apis/group/createFolder", r -> createFolder(s, r.params));
        s.route("/apis/group/deleteFolder", r -> deleteFolder(s, r.params));
        s.route("/apis/group/move", r -> move(s, r.params));
        s.route("/apis/group/search", r -> search(s, r.params));
        s.route("/apis/group/apply", r -> apply(s, r.params));
        s.route("/apis/group/invitecode", r -> inviteCode(s, r.params.get("code")));
        s.route("/apis/group/market", r -> market(s));
    }

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 1);
        out.put("msg", msg);
        out.put("data", data);
        return out;
    }

    static Map<String, Object> fail(String errorMsg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 0);
        out.put("errorMsg", errorMsg);
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject find(StubServer s, String list, String key, String value) {
        for (JsonElement e : s.list(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject membership(StubServer s, String uid, String groupId) {
        for (JsonElement e : s.list("groupMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "uid").equals(uid) && str(m, "groupId").equals(groupId)) {
                return m;
            }
        }
        return null;
    }

    static int memberCount(StubServer s, String groupId) {
        int n = 0;
        for (JsonElement e : s.list("groupMembers")) {
            if (str(e.getAsJsonObject(), "groupId").equals(groupId)) {
                n++;
            }
        }
        return n;
    }

    /** A group as the app reads it; check 1 = uid is not a member yet. */
    static JsonObject groupJson(StubServer s, JsonObject g, String uid, int sort) {
        JsonObject out = g.deepCopy();
        out.addProperty("isFolder", 0);
        out.addProperty("sort", sort);
        out.addProperty("mem_count", memberCount(s, str(g, "id")));
        out.addProperty("check", membership(s, uid, str(g, "id")) == null ? 1 : 0);
        return out;
    }

    static JsonObject folderJson(StubServer s, JsonObject f, String uid) {
        JsonObject out = new JsonObject();
        out.addProperty("id", str(f, "id"));
        out.addProperty("name", str(f, "name"));
        out.addProperty("isFolder", 1);
        out.addProperty("sort", f.get("sort").getAsInt());
        out.add("list", tree(s, uid, str(f, "id")));
        return out;
    }

    /** The folders and groups of uid inside folderId ("" = top level). */
    static JsonArray tree(StubServer s, String uid, String folderId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("groupFolders")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "uid").equals(uid) && str(f, "parentId").equals(folderId)) {
                out.add(folderJson(s, f, uid));
            }
        }
        for (JsonElement e : s.list("groupMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "uid").equals(uid) && str(m, "folderId").equals(folderId)) {
                JsonObject g = find(s, "groups", "id", str(m, "groupId"));
                if (g != null) {
                    out.add(groupJson(s, g, uid, m.get("sort").getAsInt()));
                }
            }
        }
        return out;
    }

    static int nextSort(StubServer s, String uid) {
        int max = 0;
        for (String list : new String[]{"groupMembers", "groupFolders"}) {
            for (JsonElement e : s.list(list)) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "uid").equals(uid)) {
                    max = Math.max(max, o.get("sort").getAsInt());
                }
            }
        }
        return max + 1;
    }

    static void addMember(StubServer s, String uid, String groupId, String folderId) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("groupId", groupId);
        m.addProperty("folderId", folderId == null ? "" : folderId);
        m.addProperty("sort", nextSort(s, uid));
        s.list("groupMembers").add(m);
    }

    static Object create(StubServer s, Map<String, String> p) {
        String name = p.get("name");
        if (name == null || name.trim().isEmpty()) {
            return fail("小组名称不能为空");
        }
        JsonObject g = new JsonObject();
        g.addProperty("id", String.valueOf(s.nextId("group")));
        g.addProperty("bbsid", "bbs" + str(g, "id"));
        g.addProperty("name", name.trim());
        g.addProperty("creator", p.get("uid"));
        g.addProperty("topic_Count", 0);
        g.addProperty("lastUpdateTime", System.currentTimeMillis());
        s.list("groups").add(g);
        addMember(s, p.get("uid"), str(g, "id"), p.get("folderId"));
        return ok("创建成功", groupJson(s, g, p.get("uid"), 0));
    }

    static Object rename(StubServer s, Map<String, String> p) {
        JsonObject g = find(s, "groups", "id", p.get("groupId"));
        if (g == null || membership(s, p.get("uid"), p.get("groupId")) == null) {
            return fail("您不是该小组成员");
        }
        if (p.get("name") == null || p.get("name").trim().isEmpty()) {
            return fail("小组名称不能为空");
        }
        g.addProperty("name", p.get("name").trim());
        return ok("修改成功", null);
    }

    static Object exit(StubServer s, Map<String, String> p) {
        JsonObject m = membership(s, p.get("uid"), p.get("groupId"));
        if (m == null) {
            return fail("您不是该小组成员");
        }
        s.list("groupMembers").remove(m);
        return ok("已退出小组", null);
    }

    static Object createFolder(StubServer s, Map<String, String> p) {
        String name = p.get("name");
        if (name == null || name.trim().isEmpty()) {
            return fail("文件夹名称不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(s.nextId("groupFolder")));
        f.addProperty("uid", p.get("uid"));
        f.addProperty("name", name.trim());
        f.addProperty("parentId", p.get("parentId") == null ? "" : p.get("parentId"));
        f.addProperty("sort", nextSort(s, p.get("uid")));
        s.list("groupFolders").add(f);
        return ok("创建成功", folderJson(s, f, p.get("uid")));
    }

    /** The folder's groups and sub-folders move up to where the folder was. */
    static Object deleteFolder(StubServer s, Map<String, String> p) {
        JsonObject f = find(s, "groupFolders", "id", p.get("folderId"));
        if (f == null || !str(f, "uid").equals(p.get("uid"))) {
            return fail("文件夹不存在");
        }
        for (String list : new String[]{"groupMembers", "groupFolders"}) {
            for (JsonElement e : s.list(list)) {
                JsonObject o = e.getAsJsonObject();
                String key = list.equals("groupMembers") ? "folderId" : "parentId";
                if (str(o, "uid").equals(p.get("uid")) && str(o, key).equals(str(f, "id"))) {
                    o.addProperty(key, str(f, "parentId"));
                }
            }
        }
        s.list("groupFolders").remove(f);
        return ok("已删除文件夹", null);
    }

    static Object move(StubServer s, Map<String, String> p) {
        String folderId = p.get("folderId") == null ? "" : p.get("folderId");
        if (!folderId.isEmpty() && find(s, "groupFolders", "id", folderId) == null) {
            return fail("文件夹不存在");
        }
        List<String> ids = new ArrayList<>(Arrays.asList(String.valueOf(p.get("groupIds")).split(",")));
        for (String id : ids) {
            JsonObject m = membership(s, p.get("uid"), id);
            if (m != null) {
                m.addProperty("folderId", folderId);
            }
        }
        return ok("移动成功", null);
    }

    static Object search(StubServer s, Map<String, String> p) {
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim().toUpperCase();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!keyword.isEmpty() && str(g, "name").toUpperCase().contains(keyword)) {
                out.add(groupJson(s, g, p.get("uid"), 0));
            }
        }
        return ok(null, out);
    }

    static Object apply(StubServer s, Map<String, String> p) {
        if (find(s, "groups", "id", p.get("groupId")) == null) {
            return fail("小组不存在");
        }
        if (membership(s, p.get("uid"), p.get("groupId")) != null) {
            return fail("您已是该小组成员");
        }
        addMember(s, p.get("uid"), p.get("groupId"), "");
        return ok("已加入小组", "");
    }

    /** The unit the code belongs to, with the account type to verify with; each check is counted. */
    static Object inviteCode(StubServer s, String code) {
        JsonObject c = find(s, "inviteCodes", "code", code == null ? "" : code.trim().toUpperCase());
        JsonObject unit = c == null ? null : find(s, "units", "id", str(c, "unitId"));
        if (unit == null) {
            return fail("邀请码无效");
        }
        c.addProperty("uses", c.get("uses").getAsInt() + 1);
        Map<String, Object> out = ok(null, unit);
        out.put("accountType", c.get("accountType").getAsInt());
        return out;
    }

    static String market(StubServer s) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>小组广场</title></head><body><ul>");
        for (JsonElement e : s.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            sb.append("<li>").append(str(g, "name")).append("（").append(memberCount(s, str(g, "id")))
                    .append("人）</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }
}
