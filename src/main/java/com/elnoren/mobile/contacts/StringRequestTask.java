package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.fanzhou.task.TaskCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
