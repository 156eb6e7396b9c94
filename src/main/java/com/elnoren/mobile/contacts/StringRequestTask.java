package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpUtil;


/** GETs the url given to execute and hands the body (null on failure) to the callback. */
class StringRequestTask extends AsyncTask<String, Void, String> {
    private TaskCallback callback;

    void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        return get(urls[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }

    /** The response body of a GET, or null when the request fails. */
    static String get(String url) {
        return HttpUtil.requestString(url);
    }
}
