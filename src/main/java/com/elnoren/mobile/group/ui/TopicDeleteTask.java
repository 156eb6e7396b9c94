/*
 * The same Runnable runs twice. First, on a worker thread, it calls the URL and records the
 * outcome. Then it is posted to the fragment's handler, where done sends it to handleDeleteResult.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Topic;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

/**
 * Deletes one of my topics on the server on a worker thread, then reports on the main thread.
 */
class TopicDeleteTask implements Runnable {
    final TopicListFragment fragment;
    final Topic topic;
    final String url;
    boolean succeeded;
    /**
     * Kept when the request throws or the response has no errorMsg.
     */
    String message = "删除失败";
    private boolean done;

    TopicDeleteTask(TopicListFragment fragment, Topic topic, String url) {
        this.fragment = fragment;
        this.topic = topic;
        this.url = url;
    }

    @Override
    public void run() {
        if (done) {
            fragment.handleDeleteResult(this);
            return;
        }
        try {
            JSONObject json = new JSONObject(HttpUtils.getString(url));
            succeeded = json.optInt("result") == 1;
            // optString returns the current message when errorMsg is absent, so the default
            // survives.
            message = json.optString("errorMsg", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        done = true;
        fragment.handler.post(this);
    }
}
