package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.util.HttpUtil;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Base of the typed loaders: requests args "url" (a form POST of args "nameValuePairs" when
 * present, else a GET) and parses the body. The cacheFirst flag is kept for the callers; every
 * caller passes false, so the answer is always fetched.
 */
abstract class JsonLoader<D> extends AsyncTaskLoader<D> {

    private final Bundle args;
    private D data;

    JsonLoader(Context context, Bundle args, boolean cacheFirst) {
        super(context);
        this.args = args;
    }

    abstract D parse(String body);

    @Override
    @SuppressWarnings("unchecked")
    public D loadInBackground() {
        String url = args == null ? null : args.getString("url");
        List<NameValuePair> params = args == null ? null : (List<NameValuePair>) args.getSerializable("nameValuePairs");
        String body = null;
        if (url != null) {
            body = params != null ? HttpUtil.requestStringWithParams(url, params) : HttpUtil.requestString(url);
        }
        return parse(body);
    }
    @Override
    public void deliverResult(D d) {
        data = d;
        if (isStarted()) {
            super.deliverResult(d);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        data = null;
    }
}
