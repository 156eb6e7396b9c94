package com.elnoren.fanya.common;

import android.content.Context;

/**
 * The logged-in user's id under the name the resource list uses (FanyaUserHelper.getUid).
 */
public class UserHelper {
    public static String getUserId(Context context) {
        return FanyaUserHelper.getUid(context);
    }
}
