package com.elnoren.stub;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the share service (mc.share.example): each request for a short URL is stored in
 * state "shareUrls" under a new id, which the answer hands back.
 */
class ShareRoutes {
    static void register(StubServer s) {
        s.route("/apis/other/getUrlHandle.jspx", r -> {
            String id = String.valueOf(s.nextId("shareUrl"));
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                entry.addProperty(p.getKey(), p.getValue());
            }
            s.list("shareUrls").add(entry);
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("id", id);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("result", "1");
            out.put("msg", msg);
            return out;
        });
    }
}
