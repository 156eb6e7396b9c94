package com.elnoren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the backend's profiles: a person's profile (with the caller's remark for them and
 * their invite code), the friend status, saving a friend's remark and friend groups, and avatar
 * upload (multipart) and download.
 * State: "inviteCodes" [{uid, code}], "avatars" [{uid, v, png (base64)}]; a user's "avatarUrl" and
 * a friendship's "alias" are kept on the "users" / "friendships" entries.
 */
class ProfileRoutes {

    static final String HOST = "http://mobile.elnoren.example";

    static void register(StubServer s) {
        s.route("/apis/user/profile", r -> {
            JsonObject u = person(s, r.params.get("uid"), r.params.get("puid"));
            if (u == null) {
                return ContactsRoutes.fail("用户不存在");
            }
            JsonObject p = u.deepCopy();
            p.remove("password");
            p.remove("account");
            String uid = ContactsRoutes.str(u, "uid");
            JsonObject code = ContactsRoutes.find(s.list("inviteCodes"), "uid", uid);
            if (code != null) {
                p.addProperty("inviteCode", ContactsRoutes.str(code, "code"));
                p.addProperty("inviteCodeUrl", HOST + "/invite?code=" + ContactsRoutes.str(code, "code"));
            }
            JsonObject f = ContactsRoutes.friendship(s, r.params.get("self"), uid);
            if (f != null && f.has("alias")) {
                p.add("alias", f.get("alias"));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("result", 1);
            out.put("data", p);
            return out;
        });
        s.route("/apis/user/friendStatus", r -> {
            JsonObject u = person(s, r.params.get("uid"), r.params.get("puid"));
            if (u == null) {
                return ContactsRoutes.fail("用户不存在");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("result", 1);
            out.put("isFriend", ContactsRoutes.friendship(s, r.params.get("self"), ContactsRoutes.str(u, "uid")) != null);
            return out;
        });
        s.route("/apis/friend/remark", r -> {
            String me = r.params.get("self"), friend = r.params.get("friend");
            JsonObject f = ContactsRoutes.friendship(s, me, friend);
            if (f == null) {
                return ContactsRoutes.fail("不是好友");
            }
            if (r.params.containsKey("alias")) {
                f.addProperty("alias", r.params.get("alias"));
            }
            for (String name : strings(r.params.get("gnames"))) {
                JsonObject g = new JsonObject();
                g.addProperty("id", String.valueOf(s.nextId("friendGroup")));
                g.addProperty("uid", me);
                g.addProperty("name", name);
                g.add("users", new JsonArray());
                g.getAsJsonArray("users").add(friend);
                s.list("friendGroups").add(g);
            }
            for (String gid : strings(r.params.get("cgids"))) {
                JsonObject g = ContactsRoutes.group(s, me, gid);
                if (g != null && !g.getAsJsonArray("users").contains(new JsonPrimitive(friend))) {
                    g.getAsJsonArray("users").add(friend);
                }
            }
            for (String gid : strings(r.params.get("dgids"))) {
                JsonObject g = ContactsRoutes.group(s, me, gid);
                if (g != null) {
                    ContactsRoutes.removeUid(g.getAsJsonArray("users"), friend);
                }
            }
            return ContactsRoutes.ok("设置成功");
        });
        s.route("/apis/user/uploadAvatar", r -> {
            JsonObject u = ContactsRoutes.user(s, r.params.get("uid"));
            byte[] file = filePart(r.body, r.header("Content-Type"));
            if (u == null) {
                return ContactsRoutes.fail("用户不存在");
            }
            if (file == null || file.length == 0) {
                return ContactsRoutes.fail("图片为空");
            }
            JsonObject a = new JsonObject();
            int v = s.nextId("avatar");
            a.addProperty("uid", ContactsRoutes.str(u, "uid"));
            a.addProperty("v", String.valueOf(v));
            a.addProperty("png", Base64.getEncoder().encodeToString(file));
            s.list("avatars").add(a);
            String url = HOST + "/apis/user/avatar?uid=" + ContactsRoutes.str(u, "uid") + "&v=" + v;
            u.addProperty("avatarUrl", url);
            return ContactsRoutes.msg(url);
        });
        s.route("/apis/user/avatar", r -> {
            JsonObject a = ContactsRoutes.find(s.list("avatars"), "uid", r.params.get("uid"), "v", r.params.get("v"));
            return a == null ? new byte[0] : Base64.getDecoder().decode(ContactsRoutes.str(a, "png"));
        });
    }

    /** The user with this uid, or else with this puid. */
    static JsonObject person(StubServer s, String uid, String puid) {
        JsonObject u = ContactsRoutes.user(s, uid);
        return u != null || puid == null ? u : ContactsRoutes.find(s.list("users"), "puid", puid);
    }

    /** The strings of a JSON array parameter such as ["a","b"]. */
    static Iterable<String> strings(String json) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (json != null && !json.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    /** The bytes of the multipart body's file part (the one with a filename), or null. */
    static byte[] filePart(byte[] body, String type) {
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0 && part.substring(0, split).contains("filename=")) {
                byte[] bytes = part.getBytes(StandardCharsets.ISO_8859_1);
                return Arrays.copyOfRange(bytes, split + 4, bytes.length - 2);
            }
        }
        return null;
    }
}
