package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.util.HttpUtil;

import org.apache.http.NameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the typed loaders: requests args "url" (a form POST of args "nameValuePairs" when
 * present, else a GET) and parses the body. With cacheFirst a body already fetched for the
 * same GET url in this run is used again.
 */
abstract class JsonLoader<D> extends AsyncTaskLoader<D> {

    private static final Map<String, String> CACHE = new HashMap<String, String>();

    private final Bundle args;
    private final boolean cacheFirst;
    private D data;

    JsonLoader(Context context, Bundle args, boolean cacheFirst) {
        super(context);
        this.args = args;
        this.cacheFirst = cacheFirst;
    }

    abstract D parse(String body);

    @Override
    @SuppressWarnings("unchecked")
    public D loadInBackground() {
        String url = args == null ? null : args.getString("url");
        List<NameValuePair> params = args == null ? null : (List<NameValuePair>) args.getSerializable("nameValuePairs");
        String body = null;
        if (url != null) {
            if (params != null) {
                body = HttpUtil.requestStringWithParams(url, params);
            } else {
                synchronized (CACHE) {
                    body = cacheFirst ? CACHE.get(url) : null;
                }
                if (body == null) {
                    body = HttpUtil.requestString(url);
                    if (body != null) {
                        synchronized (CACHE) {
                            CACHE.put(url, body);
                        }
                    }
                }
            }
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
