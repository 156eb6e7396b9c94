/*
 * GET-only task: it passes null params, so JsonLoadTask always uses requestString, and it parses
 * the body as a TDataList page of clazz items through DataParser.toTDataList.
 */
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.loader.DataParser;
import com.fanzhou.to.TDataList;


/** GETs url. The callback gets a TDataList&lt;T&gt;. */
public class DataListLoadTask<T> extends JsonLoadTask<TDataList<T>> {

    private final Class<T> clazz;

    public DataListLoadTask(Context context, String url, Class<T> clazz, TaskCallback callback) {
        super(context, url, null, callback);
        this.clazz = clazz;
    }

    @Override
    TDataList<T> parse(String body) {
        return DataParser.toTDataList(body, clazz);
    }
}
