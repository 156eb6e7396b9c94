/*
 * Pairs the base JSON task with a payload class, so the response body comes back as a TMsg whose
 * msg field is typed T.
 */
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.loader.DataParser;
import com.fanzhou.to.TMsg;


/** GETs url. The callback gets a TMsg&lt;T&gt;. */
public class MsgLoadTask<T> extends JsonLoadTask<TMsg<T>> {

    private final Class<T> clazz;

    public MsgLoadTask(Context context, String url, Class<T> clazz, TaskCallback callback) {
        // Passes null where PostLoadTask passes its form params.
        super(context, url, null, callback);
        this.clazz = clazz;
    }

    @Override
    TMsg<T> parse(String body) {
        return DataParser.toTMsg(body, clazz);
    }
}
