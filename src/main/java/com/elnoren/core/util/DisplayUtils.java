/*
 * Converts dp to pixels by scaling with the context's display density, and reads the screen width
 * in pixels from the same display metrics.
 */
package com.elnoren.core.util;

import android.content.Context;

public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5,
        // so 15; 3 dp at 1.5 gives 5.0, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
