package com.fanzhou.task;

import android.content.Context;
import android.os.AsyncTask;

import com.fanzhou.util.HttpUtil;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Base of the typed tasks: GETs url (or POSTs params as a form when there are any), parses the
 * body and hands the answer to the callback on the main thread.
 */
abstract class JsonLoadTask<R> extends AsyncTask<String, Object, R> {

    final Context context;
    final String url;
    final List<NameValuePair> params;
    final TaskCallback callback;

    JsonLoadTask(Context context, String url, List<NameValuePair> params, TaskCallback callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    abstract R parse(String body);

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected R doInBackground(String... ignored) {
        String body = params == null ? HttpUtil.requestString(url) : HttpUtil.requestStringWithParams(url, params);
        return parse(body);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (callback != null && values.length > 0) {
            callback.onUpdateProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(R result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
