/*
 * Like DataListLoadTask, but it posts the form params; when params is null, JsonLoadTask falls
 * back to a GET. The body is parsed as a TDataList page of clazz items.
 */
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.loader.DataParser;
import com.fanzhou.to.TDataList;
import org.apache.http.NameValuePair;

import java.util.List;

/** POSTs params to url as a form. The callback gets a TDataList&lt;T&gt;. */
public class DataLoadTask<T> extends JsonLoadTask<TDataList<T>> {

    private final Class<T> clazz;

    public DataLoadTask(Context context, String url, List<NameValuePair> params, Class<T> clazz, TaskCallback callback) {
        super(context, url, params, callback);
        this.clazz = clazz;
    }

    @Override
    TDataList<T> parse(String body) {
        return DataParser.toTDataList(body, clazz);
    }
}
