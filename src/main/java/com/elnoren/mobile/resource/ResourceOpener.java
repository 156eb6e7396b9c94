package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a resource that is not a folder: the address in its content ("url") goes to a viewer
 * through ACTION_VIEW.
 */
public class ResourceOpener {
    private final Context context;

    public ResourceOpener(Context context) {
        this.context = context;
    }

    public void open(Resource resource) {
        String url = null;
        try {
            url = new JSONObject(resource.getContent()).optString("url", null);
        } catch (JSONException | NullPointerException e) {
            // no content to open
        }
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showText(context, "无法打开该资源");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
