package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Reply;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.util.HttpUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads my replies on a worker thread, then hands them to the fragment on the main thread.
 */
class ReplyListLoader implements Runnable {
    final ReplyListFragment fragment;
    final String url;
    List<Reply> replies;
    String error = "数据加载失败";
    private boolean loaded;

    ReplyListLoader(ReplyListFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        if (loaded) {
            fragment.handleLoadResult(this);
            return;
        }
        try {
            JSONObject json = new JSONObject(HttpUtils.getString(url));
            if (json.optInt("result") == 1) {
                replies = JsonUtils.getInstance().fromJson(json.getJSONArray("data").toString(),
                        new TypeToken<List<Reply>>() {
                        }.getType());
            } else {
                error = json.optString("errorMsg", error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loaded = true;
        fragment.handler.post(this);
    }
}
