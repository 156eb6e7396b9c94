/*
 * Static helpers that start LoginInfoActivity with uid and, optionally, puid as string extras.
 */
package com.elnoren.mobile.login.ui;

import android.content.Context;
import android.content.Intent;

public class LoginInfoLauncher {
    public static void launchWithUid(Context context, String uid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * launch passes a null puid, so the activity receives a puid extra holding null. launchWithUid
     * omits the extra entirely.
     */
    public static void launch(Context context, String uid) {
        LoginInfoLauncher.launchWithPuid(context, uid, null);
    }

    public static void launchWithUidAndPuid(Context context, String uid, String puid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("puid", puid);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as launchWithUidAndPuid; only the order of the putExtra calls
     * differs.
     */
    public static void launchWithPuid(Context context, String uid, String puid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("puid", puid);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

}
