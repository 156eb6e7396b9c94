/*
 * Joins the stream names of a list of LiveId with commas and sends them in one request. It keeps
 * the names whose entries in the answer's "data" array have status 1. The query runs on the
 * caller's thread. The result is always handed to the listener through a main-looper Handler. An
 * empty list, a missing array or any error yields an empty set rather than no callback.
 */
package com.elnoren.mobile.live;

import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks the server which of the given streams are live and hands the live stream names to its
 * listener on the main thread.
 */
public class LiveStatusManager {

    public interface OnLiveStatusListener {
        void onLiveStatusLoaded(Set<String> livingStreams);
    }

    /**
     * Bound to the main looper, so posting from the querying thread moves the callback onto the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnLiveStatusListener listener;

    public LiveStatusManager(OnLiveStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Blocks while the server answers; call it off the main thread.
     */
    public void queryLiveStatus(List<LiveId> ids) {
        // Filled completely before the post below, so the listener sees the finished set.
        final Set<String> living = new HashSet<String>();
        if (!ids.isEmpty()) {
            StringBuilder streams = new StringBuilder();
            for (LiveId id : ids) {
                // A comma goes only between names: streams "a" and "b" give "a,b".
                if (streams.length() > 0) {
                    streams.append(',');
                }
                streams.append(id.getStreamName());
            }
            try {
                JSONObject json = new JSONObject(HttpUtils.getString(ApiUrls.getLiveStatusUrl(streams.toString())));
                JSONArray data = json.optJSONArray("data");
                // The null check sits in the loop condition, so an answer without "data" simply
                // runs no iterations.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    if (item.optInt("status") == 1) {
                        living.add(item.optString("streamName"));
                    }
                }
            } catch (Exception e) {
                // A network or parse error keeps whatever names were gathered before it and still
                // falls through to the callback.
                e.printStackTrace();
            }
        }
        // Posted on every path, so each query produces exactly one callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLiveStatusLoaded(living);
            }
        });
    }
}
