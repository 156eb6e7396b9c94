/*
 * Completion listener for UserRemarkActivity's remark loader. In the background step, it has
 * DataParser.parseResultStatus check the result against the activity reached through the
 * callbacks' owner.
 */
package com.elnoren.mobile.login.ui;

import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;

// 加载完成回调
class RemarkLoadListener implements DataLoader.OnCompleteListener {
    final UserRemarkActivity.RemarkLoaderCallbacks parent;

    RemarkLoadListener(UserRemarkActivity.RemarkLoaderCallbacks callbacks) {
        this.parent = callbacks;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        DataParser.parseResultStatus(parent.owner.activity, result);
    }
}
