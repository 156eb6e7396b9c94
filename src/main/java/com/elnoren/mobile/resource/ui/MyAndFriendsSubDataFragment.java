package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.content.Intent;

/**
 * The list of my and my friends' subscribed data; other screens that change the user's
 * resources ask it to reload through a broadcast.
 */
public class MyAndFriendsSubDataFragment {
    public static final String ACTION_REFRESH = "com.elnoren.mobile.action.REFRESH_SUB_DATA";

    public static void refreshList(Context context) {
        context.sendBroadcast(new Intent(ACTION_REFRESH).setPackage(context.getPackageName()));
    }
}
