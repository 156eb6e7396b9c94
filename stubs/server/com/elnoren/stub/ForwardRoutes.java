package com.elnoren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stands in for the backend's forwarding service: a forward to a group becomes a new topic of that
 * group (state "topics"), a forward to a note folder a new note in it (state "notes"); and the
 * contact search (state "users" by name or pinyin), paged.
 */
class ForwardRoutes {

    static void register(StubServer s) {
        s.route("/apis/forward/group", r -> toGroup(s, r.params));
        s.route("/apis/forward/note", r -> toNote(s, r.params));
        s.route("/apis/contacts/search", r -> searchContacts(s, r.params));
    }

    private static Object toGroup(StubServer s, Map<String, String> p) {
        JsonObject group = GroupRoutes.find(s, "groups", "id", p.get("target"));
        if (group == null) {
            return GroupRoutes.fail("小组不存在");
        }
        JsonObject user = ContactsRoutes.user(s, p.get("uid"));
        JsonObject topic = new JsonObject();
        topic.addProperty("id", String.valueOf(System.nanoTime()));
        topic.addProperty("groupId", GroupRoutes.str(group, "id"));
        topic.addProperty("bbsid", GroupRoutes.str(group, "bbsid"));
        topic.addProperty("groupName", GroupRoutes.str(group, "name"));
        topic.addProperty("creator_id", p.get("uid"));
        topic.addProperty("creater_name", user == null ? "" : GroupRoutes.str(user, "name"));
        topic.addProperty("title", p.get("content"));
        topic.addProperty("content", p.get("content"));
        topic.addProperty("create_time", System.currentTimeMillis());
        topic.add("attachment", attachments(p.get("attachment")));
        topic.add("imgs", new JsonArray());
        s.list("topics").add(topic);
        return GroupRoutes.ok("转发成功", null);
    }

    private static Object toNote(StubServer s, Map<String, String> p) {
        JsonObject note = new JsonObject();
        note.addProperty("cid", String.valueOf(System.nanoTime()));
        note.addProperty("uid", p.get("uid"));
        note.addProperty("notebookCid", p.get("target"));
        note.addProperty("title", p.get("content"));
        note.addProperty("content", p.get("content"));
        note.addProperty("attachments", attachments(p.get("attachment")).toString());
        note.addProperty("editStatus", 0);
        s.list("notes").add(note);
        return GroupRoutes.ok("转发成功", null);
    }

    private static JsonArray attachments(String json) {
        JsonArray list = new JsonArray();
        if (json != null && !json.isEmpty()) {
            list.add(com.google.gson.JsonParser.parseString(json));
        }
        return list;
    }

    private static Object searchContacts(StubServer s, Map<String, String> p) {
        String kw = p.getOrDefault("kw", "").toLowerCase();
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        JsonArray found = new JsonArray();
        for (JsonElement e : s.list("users")) {
            JsonObject person = ContactsRoutes.profile(s, GroupRoutes.str(e.getAsJsonObject(), "uid"));
            if (person != null && (GroupRoutes.str(person, "name").contains(kw)
                    || GroupRoutes.str(person, "fullpinyin").contains(kw))) {
                found.add(person);
            }
        }
        JsonArray pageList = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            pageList.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", pageList);
        data.addProperty("allCount", found.size());
        data.addProperty("pageCount", (found.size() + size - 1) / size);
        return GroupRoutes.ok(null, data);
    }
}
