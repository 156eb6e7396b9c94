/*
 * Sends a join request for one group on a new thread and reports on the main looper.
 * onApplyStarted runs on the calling thread. After the response come onApplyResult, then
 * onApplySucceeded or onApplyFailed, then onApplyFinished.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.DataParser;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

/**
 * 申请加入一个小组：请求在后台发出，结果按顺序告诉 ApplyCallback（都在主线程）。
 */
public class GroupApplyHelper {

    public interface ApplyCallback {
        void onApplyStarted();

        void onApplyResult(TData<String> result);

        void onApplySucceeded(Group group, String msg);

        void onApplyFailed(String msg);

        void onApplyFinished();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GroupApplyHelper(Context context) {
        this.context = context;
    }

    public void apply(final Group group, final ApplyCallback callback) {
        callback.onApplyStarted();
        final String url = ApiUrls.getApplyJoinGroupUrl(group.getId(),
                LoginManager.getInstance(context).getCurrentUser().getId());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TData<String> result = DataParser.toTData(HttpUtils.getString(url), String.class);
                // Posting to the main-looper handler runs every result callback on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onApplyResult(result);
                        // A result of 1 counts as success and passes getMsg; any other value fails
                        // with getErrorMsg.
                        if (result.getResult() == 1) {
                            callback.onApplySucceeded(group, result.getMsg());
                        } else {
                            callback.onApplyFailed(result.getErrorMsg());
                        }
                        callback.onApplyFinished();
                    }
                });
            }
        }).start();
    }
}
