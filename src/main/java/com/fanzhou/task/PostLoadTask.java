package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.loader.DataParser;
import com.fanzhou.to.TMsg;
import org.apache.http.NameValuePair;

import java.util.List;

/** POSTs params to url as a form. The callback gets a TMsg&lt;T&gt;. */
public class PostLoadTask<T> extends JsonLoadTask<TMsg<T>> {

    private final Class<T> clazz;

    public PostLoadTask(Context context, String url, List<NameValuePair> params, Class<T> clazz, TaskCallback callback) {
        super(context, url, params, callback);
        this.clazz = clazz;
    }

    @Override
    TMsg<T> parse(String body) {
        return DataParser.toTMsg(body, clazz);
    }
}
