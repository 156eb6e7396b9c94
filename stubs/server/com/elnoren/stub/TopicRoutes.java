package com.elnoren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's group topics: the topic feed, my topics and replies, a group's
 * topics, posting and deleting topics, flowers (given to a topic, counted for its author), the
 * live status of streams and the default group for a new topic. State: "topics", "replies",
 * "flowers" (uid -> {pv, readDuration}), "liveStreams"; a user's default group is the first group he joined.
 */
class TopicRoutes {

    static void register(StubServer s) {
        s.route("/apis/group/dynamic", r -> feed(s, r));
        s.route("/apis/topic/my", r -> ok(matching(s, "topics", "creator_id", r.params.get("uid"), r.params.get("kw"))));
        s.route("/apis/topic/list", r -> ok(groupTopics(s, r)));
        s.route("/apis/topic/delete", r -> delete(s, r.params.get("uid"), r.params.get("topicId")));
        s.route("/apis/topic/add", r -> add(s, r));
        s.route("/apis/reply/my", r -> ok(matching(s, "replies", "creator_id", r.params.get("uid"), r.params.get("kw"))));
        s.route("/apis/flower/user", r -> ok(userFlowers(s, r.params.get("uid"))));
        s.route("/apis/flower/send", r -> sendFlower(s, r.params.get("topicId")));
        s.route("/apis/live/status", r -> ok(liveStatus(s, r.params.get("streams"))));
        s.route("/apis/group/default", r -> defaultGroup(s, r.params.get("uid")));
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 1);
        out.put("msg", "");
        out.put("data", data);
        return out;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 0);
        out.put("errorMsg", msg);
        return out;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject find(StubServer s, String list, String key, String value) {
        for (JsonElement e : s.list(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Entries of list whose field key equals value and whose text holds kw (when given), newest first. */
    static JsonArray matching(StubServer s, String list, String key, String value, String kw) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if ((key == null || str(o, key).equals(value)) && (kw == null || kw.isEmpty()
                    || (str(o, "title") + str(o, "content") + str(o, "topic_title")).contains(kw))) {
                found.add(o);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    /** One page (1-based "page", "pageSize") of all topics, newest first, as feed items {id, type, topic}. */
    static Object feed(StubServer s, StubServer.Request r) {
        JsonArray all = matching(s, "topics", null, null, null);
        int page = Integer.parseInt(r.params.getOrDefault("page", "1"));
        int size = Integer.parseInt(r.params.getOrDefault("pageSize", "20"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject item = new JsonObject();
            item.add("id", all.get(i).getAsJsonObject().get("id"));
            item.addProperty("type", 2);
            item.add("topic", all.get(i));
            items.add(item);
        }
        return ok(items);
    }

    static JsonArray groupTopics(StubServer s, StubServer.Request r) {
        String groupId = r.params.get("groupId");
        String bbsid = r.params.get("bbsid");
        String topicId = r.params.get("topicId");
        JsonArray out = new JsonArray();
        for (JsonElement e : matching(s, "topics", null, null, r.params.get("kw"))) {
            JsonObject t = e.getAsJsonObject();
            boolean inGroup = (groupId != null && !groupId.isEmpty() && groupId.equals(str(t, "groupId")))
                    || (bbsid != null && !bbsid.isEmpty() && bbsid.equals(str(t, "bbsid")));
            if (inGroup && (topicId == null || topicId.equals("0") || topicId.equals(str(t, "id")))) {
                out.add(t);
            }
        }
        return out;
    }

    static Object delete(StubServer s, String uid, String topicId) {
        JsonObject topic = find(s, "topics", "id", topicId);
        if (topic == null) {
            return fail("话题不存在");
        }
        if (!str(topic, "creator_id").equals(uid)) {
            return fail("只能删除自己的话题");
        }
        s.list("topics").remove(topic);
        return ok(topicId);
    }

    /** Multipart: uid, groupId, title, content text parts and one "img" file part per image. */
    static Object add(StubServer s, StubServer.Request r) {
        String uid = r.params.get("uid");
        JsonObject group = find(s, "groups", "id", r.params.get("groupId"));
        JsonObject user = find(s, "users", "id", uid);
        if (group == null || user == null) {
            return fail("小组不存在");
        }
        int id = s.nextId("topic");
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(id));
        t.addProperty("groupId", str(group, "id"));
        t.addProperty("bbsid", str(group, "bbsid"));
        t.addProperty("groupName", str(group, "name"));
        t.addProperty("creator_id", uid);
        t.addProperty("creater_name", str(user, "name"));
        t.addProperty("title", r.params.getOrDefault("title", ""));
        t.addProperty("content", r.params.getOrDefault("content", ""));
        t.addProperty("create_time", System.currentTimeMillis());
        t.addProperty("reply_count", 0);
        t.addProperty("flower_count", 0);
        JsonArray imgs = new JsonArray();
        String body = new String(r.body == null ? new byte[0] : r.body, StandardCharsets.ISO_8859_1);
        for (int at = body.indexOf("filename=\""); at >= 0; at = body.indexOf("filename=\"", at + 1)) {
            imgs.add("http://mobile.elnoren.example/apis/topic/img/" + id + "_" + imgs.size() + ".png");
        }
        t.add("imgs", imgs);
        s.list("topics").add(t);
        Map<String, Object> out = ok(t);
        out.put("msg", "发表成功");
        return out;
    }

    static JsonObject flowersOf(StubServer s, String uid) {
        if (!s.state.has("flowers")) {
            s.state.add("flowers", new JsonObject());
        }
        JsonObject flowers = s.state.getAsJsonObject("flowers");
        if (!flowers.has(uid)) {
            JsonObject count = new JsonObject();
            count.addProperty("pv", 0);
            count.addProperty("readDuration", 0);
            flowers.add(uid, count);
        }
        return flowers.getAsJsonObject(uid);
    }

    static JsonArray userFlowers(StubServer s, String uid) {
        JsonObject flower = new JsonObject();
        flower.addProperty("uid", uid);
        flower.add("count", flowersOf(s, uid));
        JsonArray out = new JsonArray();
        out.add(flower);
        return out;
    }

    /** One flower to the topic and to its author; data = the topic's new flower count. */
    static Object sendFlower(StubServer s, String topicId) {
        JsonObject topic = find(s, "topics", "id", topicId);
        if (topic == null) {
            return fail("话题不存在");
        }
        int count = topic.get("flower_count").getAsInt() + 1;
        topic.addProperty("flower_count", count);
        JsonObject author = flowersOf(s, str(topic, "creator_id"));
        author.addProperty("pv", author.get("pv").getAsInt() + 1);
        return ok(count);
    }

    static JsonArray liveStatus(StubServer s, String streams) {
        JsonArray out = new JsonArray();
        for (String name : (streams == null ? "" : streams).split(",")) {
            JsonObject live = find(s, "liveStreams", "streamName", name);
            if (live != null) {
                out.add(live);
            }
        }
        return out;
    }

    static Object defaultGroup(StubServer s, String uid) {
        JsonObject member = find(s, "groupMembers", "uid", uid);
        JsonObject group = member == null ? null : find(s, "groups", "id", str(member, "groupId"));
        return group == null ? fail("没有默认小组") : ok(group);
    }
}
