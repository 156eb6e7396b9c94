/*
 * Stores and reads single values in the private preferences file "elnoren_prefs", picking the
 * typed call from the runtime type of the value or the default.
 */
package com.elnoren.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 应用的简单偏好设置（字符串、整数、布尔）。 */
public class PreferenceUtils {
    private static final String NAME = "elnoren_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * An Integer or Boolean default reads that type. Any other default, e.g. 5L, reads a string
     * with "5" as the fallback. A stored value of another type makes SharedPreferences throw
     * ClassCastException.
     */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(context);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Types other than Integer and Boolean are stored as their toString text, so a Long
            // comes back from get only as a string.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
