package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Topic;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.util.HttpUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads a topic list on a worker thread, then hands it to the fragment on the main thread.
 */
class TopicListLoader implements Runnable {
    final TopicListFragment fragment;
    final String url;
    List<Topic> topics;
    String error = "数据加载失败";
    private boolean loaded;

    TopicListLoader(TopicListFragment fragment, String url) {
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
                topics = JsonUtils.getInstance().fromJson(json.getJSONArray("data").toString(),
                        new TypeToken<List<Topic>>() {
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
