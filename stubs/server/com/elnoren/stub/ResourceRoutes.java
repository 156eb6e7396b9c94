package com.elnoren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's group resources: state "groupResources" holds folders (cataid
 * 100000017, their own cfid in the content JSON, equal to their id) and resources, each with the
 * group as "owner" and its parent folder as "cfid" (-1 = the group's top). Lists, add, delete,
 * folder create/rename and move work on that state. Also a group's details with the user's rights.
 */
class ResourceRoutes {
    static final String FOLDER = "100000017";

    static void register(StubServer s) {
        s.route("/apis/resource/folders", r -> ok(null, children(s, r.params, true)));
        s.route("/apis/group/folders", r -> ok(null, children(s, r.params, false)));
        s.route("/apis/resource/list", r -> ok(null, children(s, r.params, false)));
        s.route("/apis/group/resources", r -> ok(null, children(s, r.params, false)));
        s.route("/apis/resource/add", r -> add(s, r.params));
        s.route("/apis/resource/delete", r -> delete(s, r.params.get("ownerId"), r.params.get("id")));
        s.route("/apis/resource/deleteFolder", r -> delete(s, r.params.get("ownerId"), r.params.get("cfid")));
        s.route("/apis/resource/createFolder", r -> createFolder(s, r.params));
        s.route("/apis/resource/renameFolder", r -> renameFolder(s, r.params));
        s.route("/apis/resource/move", r -> move(s, r.params));
        s.route("/apis/group/info", r -> groupInfo(s, r.params));
    }

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 1);
        out.put("msg", msg == null ? "" : msg);
        if (data != null) {
            out.put("data", data);
        }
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

    static JsonObject find(StubServer s, String owner, String id) {
        for (JsonElement e : s.list("groupResources")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "owner").equals(owner) && str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    static JsonArray children(StubServer s, Map<String, String> p, boolean foldersOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("groupResources")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "owner").equals(p.get("ownerId")) && str(o, "cfid").equals(p.get("cfid"))
                    && (!foldersOnly || str(o, "cataid").equals(FOLDER))) {
                out.add(o);
            }
        }
        return out;
    }

    static Object add(StubServer s, Map<String, String> p) {
        JsonArray data = JsonParser.parseString(p.get("data")).getAsJsonArray();
        for (JsonElement e : data) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("id", String.valueOf(s.nextId("groupResource")));
            o.addProperty("owner", p.get("ownerId"));
            o.addProperty("cfid", Long.parseLong(p.get("cfid")));
            s.list("groupResources").add(o);
        }
        return ok("添加成功", null);
    }

    /** Removes the entry and, for a folder, everything inside it. */
    static Object delete(StubServer s, String owner, String id) {
        if (find(s, owner, id) == null) {
            return fail("资源不存在");
        }
        List<String> gone = new ArrayList<>();
        gone.add(id);
        for (int i = 0; i < gone.size(); i++) {
            for (Iterator<JsonElement> it = s.list("groupResources").iterator(); it.hasNext(); ) {
                JsonObject o = it.next().getAsJsonObject();
                if (!str(o, "owner").equals(owner)) {
                    continue;
                }
                if (str(o, "id").equals(gone.get(i))) {
                    it.remove();
                } else if (str(o, "cfid").equals(gone.get(i))) {
                    gone.add(str(o, "id"));
                }
            }
        }
        return ok("删除成功", null);
    }

    static Object createFolder(StubServer s, Map<String, String> p) {
        String id = String.valueOf(s.nextId("groupResource"));
        JsonObject content = new JsonObject();
        content.addProperty("folderName", p.get("name"));
        content.addProperty("cfid", Long.parseLong(id));
        JsonObject folder = new JsonObject();
        folder.addProperty("id", id);
        folder.addProperty("owner", p.get("ownerId"));
        folder.addProperty("cfid", Long.parseLong(p.get("cfid")));
        folder.addProperty("cataid", FOLDER);
        folder.addProperty("cataName", "文件夹");
        folder.addProperty("key", "f" + id);
        folder.addProperty("content", content.toString());
        s.list("groupResources").add(folder);
        return ok("创建成功", folder);
    }

    static Object renameFolder(StubServer s, Map<String, String> p) {
        JsonObject folder = find(s, p.get("ownerId"), p.get("cfid"));
        if (folder == null) {
            return fail("文件夹不存在");
        }
        JsonObject content = JsonParser.parseString(str(folder, "content")).getAsJsonObject();
        content.addProperty("folderName", p.get("name"));
        folder.addProperty("content", content.toString());
        return ok("修改成功", folder);
    }

    /** A folder cannot go into itself or one of its own subfolders. */
    static Object move(StubServer s, Map<String, String> p) {
        String owner = p.get("ownerId");
        String target = p.get("cfid");
        for (String id : p.get("ids").split(",")) {
            JsonObject o = find(s, owner, id);
            if (o == null) {
                return fail("资源不存在");
            }
            for (String at = target; !at.equals("-1"); ) {
                if (at.equals(id)) {
                    return fail("不能移动到自身");
                }
                JsonObject parent = find(s, owner, at);
                at = parent == null ? "-1" : str(parent, "cfid");
            }
        }
        for (String id : p.get("ids").split(",")) {
            find(s, owner, id).addProperty("cfid", Long.parseLong(target));
        }
        return ok("移动成功", null);
    }

    /** The group with its member count and the asking user's rights: all for the creator, adding for members. */
    static Object groupInfo(StubServer s, Map<String, String> p) {
        JsonObject group = null;
        for (JsonElement e : s.list("groups")) {
            if (str(e.getAsJsonObject(), "id").equals(p.get("groupId"))) {
                group = e.getAsJsonObject().deepCopy();
            }
        }
        if (group == null) {
            return fail("小组不存在");
        }
        int members = 0;
        boolean member = false;
        for (JsonElement e : s.list("groupMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "groupId").equals(p.get("groupId"))) {
                members++;
                member |= str(m, "uid").equals(p.get("uid"));
            }
        }
        boolean creator = str(group, "creator").equals(p.get("uid"));
        JsonObject auth = new JsonObject();
        auth.addProperty("addDataFolder", creator || member ? 1 : 0);
        auth.addProperty("addData", creator || member ? 1 : 0);
        auth.addProperty("modifyDataFolder", creator ? 1 : 0);
        auth.addProperty("delDataFolder", creator ? 1 : 0);
        group.addProperty("mem_count", members);
        group.add("groupAuth", auth);
        return ok(null, group);
    }
}
