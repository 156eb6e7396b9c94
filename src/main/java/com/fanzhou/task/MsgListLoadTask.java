/*
 * GET task whose answer carries its list under msg rather than data; DataParser.toTMsgList gives
 * an empty list when msg is absent or not an array.
 */
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.loader.DataParser;
import com.fanzhou.to.TMsgList;


/** GETs url. The callback gets a TMsgList&lt;T&gt;. */
public class MsgListLoadTask<T> extends JsonLoadTask<TMsgList<T>> {

    private final Class<T> clazz;

    public MsgListLoadTask(Context context, String url, Class<T> clazz, TaskCallback callback) {
        super(context, url, null, callback);
        this.clazz = clazz;
    }

    @Override
    TMsgList<T> parse(String body) {
        return DataParser.toTMsgList(body, clazz);
    }
}
