package com.elnoren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Stands in for the note server: a committed folder or note (JSON body) replaces the one with its
 * cid in state "notebooks" / "notes"; one committed with editStatus 2 (deleted) is removed.
 */
class NoteRoutes {
    static void register(StubServer s) {
        s.route("/apis/note/commitNoteBook", r -> commit(s.list("notebooks"), r));
        s.route("/apis/note/commitNote", r -> commit(s.list("notes"), r));
    }

    private static Object commit(JsonArray list, StubServer.Request r) {
        JsonObject item = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (!item.has("cid")) {
            return Collections.singletonMap("result", 0);
        }
        String cid = item.get("cid").getAsString();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (cid.equals(list.get(i).getAsJsonObject().get("cid").getAsString())) {
                list.remove(i);
            }
        }
        if (!item.has("editStatus") || item.get("editStatus").getAsInt() != 2) {
            item.addProperty("editStatus", 0);
            list.add(item);
        }
        return Collections.singletonMap("result", 1);
    }
}
