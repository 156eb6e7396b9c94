/*
 * Runs on FriendManager's handler thread and delivers a task result to the callback that
 * ForwardingTaskCallback wraps.
 */
package com.elnoren.mobile.contacts;

class PostExecuteRunner implements Runnable {
    final ForwardingTaskCallback task;
    final Object result;

    PostExecuteRunner(ForwardingTaskCallback task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.callback.onPostExecute(result);
    }
}
