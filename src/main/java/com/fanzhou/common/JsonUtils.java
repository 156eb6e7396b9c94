/*
 * Both getters return the same Gson, built once when the class loads.
 */
package com.fanzhou.common;

import com.google.gson.Gson;

/** The shared Gson instance. */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }

    public static Gson getGson() {
        return GSON;
    }
}
