package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TDataList;

/** Loads args "url" (POST of "nameValuePairs" if given) as a TDataList: {"result":1,"data":{"list":[&lt;T&gt;...]}}. */
public class DataListLoader<T> extends JsonLoader<TDataList<T>> {

    private final Class<T> clazz;

    public DataListLoader(Context context, Bundle args, Class<T> clazz, boolean cacheFirst) {
        super(context, args, cacheFirst);
        this.clazz = clazz;
    }

    @Override
    TDataList<T> parse(String body) {
        return DataParser.toTDataList(body, clazz);
    }
}
