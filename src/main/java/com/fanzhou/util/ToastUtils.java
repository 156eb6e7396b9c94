/*
 * Every alias ends in showText, which shows a short toast through the application context.
 */
package com.fanzhou.util;

import android.content.Context;
import android.widget.Toast;

/** Toasts; the callers use several names for the same short toast. */
public class ToastUtils {

    public static void showText(Context context, String text) {
        // A null context or empty text shows nothing, so callers can pass a server message without
        // checking it first.
        if (context != null && !StringUtils.isEmpty(text)) {
            // Using the application context keeps the toast independent of the calling activity's
            // lifetime.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) { showText(context, text); }

    public static void show(Context context, String text) { showText(context, text); }

    public static void showShortText(Context context, String text) { showText(context, text); }

    public static void showShortToast(Context context, String text) { showText(context, text); }

    public static void showMessage(Context context, String text) { showText(context, text); }

    /**
     * The int overload takes a string resource id and resolves it through showRes.
     */
    public static void showToast(Context context, int resId) { showRes(context, resId); }

    public static void showRes(Context context, int resId) {
        if (context != null) {
            // getString throws for an unknown resId; the null check above only guards the context.
            showText(context, context.getString(resId));
        }
    }
}
