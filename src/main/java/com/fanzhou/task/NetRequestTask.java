/*
 * Like the TMsg tasks, but parse asks DataParser.toTData for a TData<T>, with T fixed by the class
 * given as clazz.
 */
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.loader.DataParser;
import com.fanzhou.to.TData;
import org.apache.http.NameValuePair;

import java.util.List;

/** POSTs params to url as a form. The callback gets a TData&lt;T&gt;. */
public class NetRequestTask<T> extends JsonLoadTask<TData<T>> {

    private final Class<T> clazz;

    public NetRequestTask(Context context, String url, List<NameValuePair> params, Class<T> clazz, TaskCallback callback) {
        super(context, url, params, callback);
        this.clazz = clazz;
    }

    @Override
    TData<T> parse(String body) {
        // clazz is needed because T is erased at run time, so the parser has no other way to learn
        // the payload type.
        return DataParser.toTData(body, clazz);
    }
}
