/*
 * One Runnable run twice: first on a worker thread to fetch and parse, then, posted to the
 * handler, on that handler's thread to hand itself to the receiver. After delivery, list is null
 * on any failure, and error holds either the server's errorMsg or the default text.
 */
package com.elnoren.mobile.group.ui;

import android.os.Handler;

import com.fanzhou.common.JsonUtils;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Loads a list (my topics, a group's topics, my replies) on a worker thread, then hands it to the
 * fragment on the main thread.
 */
class ListLoader<T> implements Runnable {

    interface Receiver<T> {
        void handleLoadResult(ListLoader<T> loader);
    }

    final Receiver<T> receiver;
    final Handler handler;
    final String url;
    final Type listType;
    List<T> list;
    String error = "数据加载失败";
    private boolean loaded;

    ListLoader(Receiver<T> receiver, Handler handler, String url, Type listType) {
        this.receiver = receiver;
        this.handler = handler;
        this.url = url;
        this.listType = listType;
    }

    @Override
    public void run() {
        // Set after loading, so the second run, posted below, only delivers.
        if (loaded) {
            receiver.handleLoadResult(this);
            return;
        }
        try {
            JSONObject json = new JSONObject(HttpUtils.getString(url));
            // Only result 1 parses data with listType. Any thrown exception, bad JSON or a missing
            // data array included, leaves list null and error unchanged.
            if (json.optInt("result") == 1) {
                list = JsonUtils.getInstance().fromJson(json.getJSONArray("data").toString(), listType);
            } else {
                error = json.optString("errorMsg", error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loaded = true;
        handler.post(this);
    }
}
