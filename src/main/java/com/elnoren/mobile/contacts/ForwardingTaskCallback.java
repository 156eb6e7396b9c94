/*
 * Relays a task's pre-execute, progress and post-execute events to the wrapped callback by posting
 * a runner for each to FriendManager's handler. The callback therefore runs on the thread that
 * created that handler instead of the task's thread. With no callback, the events are dropped.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.task.TaskCallbackAdapter;

class ForwardingTaskCallback extends TaskCallbackAdapter {
    final TaskCallback callback;
    final FriendManager outer;

    ForwardingTaskCallback(FriendManager outer, TaskCallback callback) {
        super();
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            outer.handler.post(new PreExecuteRunner(this));
        }
    }

    @Override
    public void onUpdateProgress(Object progress) {
        if (callback != null) {
            outer.handler.post(new ProgressUpdateRunner(this, progress));
        }
    }

    @Override
    public void onPostExecute(Object result) {
        if (callback != null) {
            outer.handler.post(new PostExecuteRunner(this, result));
        }
    }
}
