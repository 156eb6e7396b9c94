package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TData;

/** Loads args "url" (POST of "nameValuePairs" if given) as a TData: {"result":1,"msg":"...","data":&lt;T&gt;}. */
public class DepDataLoader<T> extends JsonLoader<TData<T>> {

    private final Class<T> clazz;

    public DepDataLoader(Context context, Bundle args, Class<T> clazz, boolean cacheFirst) {
        super(context, args, cacheFirst);
        this.clazz = clazz;
    }

    @Override
    TData<T> parse(String body) {
        return DataParser.toTData(body, clazz);
    }
}
