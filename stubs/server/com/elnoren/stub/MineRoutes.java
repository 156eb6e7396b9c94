package com.elnoren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the "mine" page's backend: the items a user's friends shared ("userShares"
 * [{uid, uname, source, interfdetailurl, bookuid, cover, actionStr, insertTime, title}], friends
 * from "friendships"), newest first, and the star rooms of each type ("talents" [{type, name,
 * puid, tid, pic, subCnt}]), both in pages: {"result":1,"data":{"list":[...],"pageCount","allCount"}}.
 */
class MineRoutes {
    static void register(StubServer s) {
        s.route("/apis/user/shared", r -> {
            List<JsonObject> shares = new ArrayList<>();
            for (JsonElement e : s.list("userShares")) {
                if (isFriend(s, r.params.get("uid"), e.getAsJsonObject().get("uid").getAsString())) {
                    shares.add(e.getAsJsonObject());
                }
            }
            shares.sort((a, b) -> Long.compare(b.get("insertTime").getAsLong(), a.get("insertTime").getAsLong()));
            return page(shares, r);
        });
        s.route("/apis/talent/list", r -> {
            List<JsonObject> talents = new ArrayList<>();
            for (JsonElement e : s.list("talents")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(r.params.get("type"))) {
                    talents.add(e.getAsJsonObject());
                }
            }
            return page(talents, r);
        });
    }

    private static boolean isFriend(StubServer s, String uid, String other) {
        for (JsonElement e : s.list("friendships")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("uid").getAsString().equals(uid) && f.get("fuid").getAsString().equals(other)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject page(List<JsonObject> all, StubServer.Request r) {
        int page = Integer.parseInt(r.params.get("page"));
        int size = Integer.parseInt(r.params.get("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("pageCount", (all.size() + size - 1) / size);
        data.addProperty("allCount", all.size());
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", data);
        return out;
    }
}
