package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TMsg;

/** Loads args "url" (POST of "nameValuePairs" if given) as a TMsg: {"result":1,"msg":&lt;T&gt;}. */
public class MsgLoader<T> extends JsonLoader<TMsg<T>> {

    private final Class<T> clazz;

    public MsgLoader(Context context, Bundle args, Class<T> clazz, boolean cacheFirst) {
        super(context, args, cacheFirst);
        this.clazz = clazz;
    }

    @Override
    TMsg<T> parse(String body) {
        return DataParser.toTMsg(body, clazz);
    }
}
