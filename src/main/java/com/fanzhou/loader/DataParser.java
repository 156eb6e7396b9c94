package com.fanzhou.loader;

import android.content.Context;

import com.fanzhou.common.JsonUtils;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.ErrorUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the server's envelope {"result":1|0, "msg":..., "errorMsg":..., "data":...}.
 * The parse*(Context, Result, ...) methods read the Result's raw body and fill its status
 * (1 = success, else 0), its message (msg on success, errorMsg otherwise) and its data.
 */
public class DataParser {

    public static void parseResultStatus(Context context, Result result) {
        parseEnvelope(context, result);
    }

    /** data = the "data" object as a T. */
    public static <T> void parseObject(Context context, Result result, Class<T> clazz) {
        JsonObject json = parseEnvelope(context, result);
        if (json != null && result.getStatus() == 1) {
            try {
                result.setData(convert(json.get("data"), clazz));
            } catch (RuntimeException e) {
                fail(context, result, e);
            }
        }
    }

    /** data = the "data" array as an ArrayList of T (empty when absent). */
    public static <T> void parseList2(Context context, Result result, Class<T> clazz) {
        JsonObject json = parseEnvelope(context, result);
        if (json != null && result.getStatus() == 1) {
            try {
                result.setData(convertList(json.get("data"), clazz));
            } catch (RuntimeException e) {
                fail(context, result, e);
            }
        }
    }

    private static JsonObject parseEnvelope(Context context, Result result) {
        String raw = result.getRawData();
        if (raw == null || raw.trim().length() == 0) {
            result.setStatus(0);
            if (result.getMessage() == null) {
                result.setMessage(ErrorUtils.getErrorMessage(context, new JsonSyntaxException("")));
            }
            return null;
        }
        try {
            JsonObject json = JsonParser.parseString(raw).getAsJsonObject();
            boolean ok = getInt(json, "result") == 1;
            result.setStatus(ok ? 1 : 0);
            result.setMessage(getString(json, ok ? "msg" : "errorMsg"));
            return json;
        } catch (RuntimeException e) {
            fail(context, result, e);
            return null;
        }
    }

    private static void fail(Context context, Result result, RuntimeException e) {
        result.setStatus(0);
        result.setData(null);
        result.setMessage(ErrorUtils.getErrorMessage(context, e instanceof JsonParseException ? e
                : new JsonSyntaxException(e)));
    }

    // ---- the typed answers (TMsg, TMsgList, TData, TDataList) that tasks and loaders deliver ----

    public static <T> TMsg<T> toTMsg(String body, Class<T> clazz) {
        TMsg<T> msg = new TMsg<T>();
        JsonObject json = envelope(body);
        if (json == null) {
            msg.setErrorMsg(errorOf(body));
            return msg;
        }
        msg.setResult(getInt(json, "result"));
        msg.setErrorMsg(getString(json, "errorMsg"));
        msg.setMsg(convert(json.get("msg"), clazz));
        return msg;
    }

    public static <T> TMsgList<T> toTMsgList(String body, Class<T> clazz) {
        TMsgList<T> msg = new TMsgList<T>();
        JsonObject json = envelope(body);
        if (json == null) {
            msg.setErrorMsg(errorOf(body));
            return msg;
        }
        msg.setResult(getInt(json, "result"));
        msg.setErrorMsg(getString(json, "errorMsg"));
        msg.setMsg(convertList(json.get("msg"), clazz));
        return msg;
    }

    public static <T> TData<T> toTData(String body, Class<T> clazz) {
        TData<T> data = new TData<T>();
        data.setJson(body);
        JsonObject json = envelope(body);
        if (json == null) {
            data.setErrorMsg(errorOf(body));
            return data;
        }
        data.setResult(getInt(json, "result"));
        data.setMsg(getString(json, "msg"));
        data.setErrorMsg(getString(json, "errorMsg"));
        data.setData(convert(json.get("data"), clazz));
        return data;
    }

    public static <T> TDataList<T> toTDataList(String body, Class<T> clazz) {
        TDataList<T> data = new TDataList<T>();
        JsonObject json = envelope(body);
        if (json == null) {
            data.setErrorMsg(errorOf(body));
            return data;
        }
        data.setResult(getInt(json, "result"));
        data.setMsg(getString(json, "msg"));
        data.setErrorMsg(getString(json, "errorMsg"));
        JsonElement page = json.get("data");
        if (page != null && page.isJsonObject()) {
            JsonObject p = page.getAsJsonObject();
            ListData<T> list = new ListData<T>();
            list.setList(convertList(p.get("list"), clazz));
            list.setPageCount(getInt(p, "pageCount"));
            list.setAllCount(getInt(p, "allCount"));
            data.setData(list);
        }
        return data;
    }

    private static JsonObject envelope(String body) {
        if (body == null) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String errorOf(String body) {
        return ErrorUtils.getErrorMessage(null, body == null ? new IOException() : new JsonSyntaxException(""));
    }

    /** One JSON value as a T: Strings take any value's text, JSONObject is built from the text. */
    @SuppressWarnings("unchecked")
    public static <T> T convert(JsonElement e, Class<T> clazz) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (clazz == String.class) {
            return (T) (e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }
        if (clazz == JSONObject.class) {
            try {
                return (T) new JSONObject(e.toString());
            } catch (JSONException ex) {
                throw new JsonSyntaxException(ex);
            }
        }
        if (clazz == Object.class) {
            return (T) JsonUtils.getInstance().fromJson(e, Object.class);
        }
        return JsonUtils.getInstance().fromJson(e, clazz);
    }

    public static <T> List<T> convertList(JsonElement e, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        if (e != null && e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (JsonElement item : array) {
                list.add(convert(item, clazz));
            }
        }
        return list;
    }

    private static int getInt(JsonObject json, String name) {
        JsonElement e = json.get(name);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static String getString(JsonObject json, String name) {
        JsonElement e = json.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
