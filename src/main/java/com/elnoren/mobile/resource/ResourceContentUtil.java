package com.elnoren.mobile.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceContentUtil {

    /**
     * The uid of the resource's owner as written in its content JSON, or null if it has none.
     */
    public static String getOwnerUid(String content) {
        if (content == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            return json.has("uid") ? json.optString("uid") : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
