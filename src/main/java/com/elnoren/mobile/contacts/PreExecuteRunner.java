/*
 * Delivers the pre-execute event to the wrapped callback when FriendManager's handler runs it.
 */
package com.elnoren.mobile.contacts;

class PreExecuteRunner implements Runnable {
    final ForwardingTaskCallback task;

    PreExecuteRunner(ForwardingTaskCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onPreExecute();
    }
}
