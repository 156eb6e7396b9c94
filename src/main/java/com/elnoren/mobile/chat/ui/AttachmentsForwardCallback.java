/*
 * Closes the conversation picker once MessageForwarder reports back on the main thread: it stops
 * the list's loading state, shows a sent or failed toast, and on success ends the host activity
 * with RESULT_OK; after a failure the picker stays open.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.MessageForwarder;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/** After a forward to the targets: hides the loading, tells the user, and ends the picker with OK. */
class AttachmentsForwardCallback implements MessageForwarder.ForwardCallback {
    final ConversationSelectFragment fragment;
    final List<ConversationInfo> targets;

    AttachmentsForwardCallback(ConversationSelectFragment fragment, List<ConversationInfo> targets) {
        this.fragment = fragment;
        this.targets = targets;
    }

    @Override
    public void onForwardFinished(boolean success) {
        Activity host = fragment.getActivity();
        // A fragment that is no longer attached has no activity, so the result is dropped without
        // touching its views.
        if (host == null) {
            return;
        }
        fragment.listView.setLoading(false, null);
        ToastUtils.showText(host, success ? "已发送" : "发送失败");
        if (success) {
            host.setResult(Activity.RESULT_OK);
            host.finish();
        }
    }
}
