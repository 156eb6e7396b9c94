/*
 * Runs one GET per call on a new thread, parses the body into a Result with DataParser, then posts
 * the callback to the main looper so callers can touch views. Each call starts its own thread;
 * nothing is queued, cancelled or cached.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpUtils;

/**
 * 小组界面的一次 GET 请求：在后台取回并解析应答，结果回到主线程。
 */
public class GroupRequest {

    public interface Callback {
        void onResult(Result result);
    }

    /**
     * Bound to the main looper, so callbacks land on the UI thread whichever thread called get.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** type 为 null 时只解析状态；asList 时 data 解析为 type 的列表。 */
    public static void get(final Context context, final String url, final Class<?> type, final boolean asList,
                           final Callback callback) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = new Result();
                result.setRawData(HttpUtils.getString(url));
                // asList is only looked at when type is non-null.
                if (type == null) {
                    DataParser.parseResultStatus(app, result);
                } else if (asList) {
                    DataParser.parseList2(app, result, type);
                } else {
                    DataParser.parseObject(app, result, type);
                }
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
