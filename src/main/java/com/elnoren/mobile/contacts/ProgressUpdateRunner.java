/*
 * Carries one progress value from the task's thread and hands it to the wrapped callback when
 * FriendManager's handler runs it.
 */
package com.elnoren.mobile.contacts;

class ProgressUpdateRunner implements Runnable {
    final ForwardingTaskCallback task;
    final Object progress;

    ProgressUpdateRunner(ForwardingTaskCallback task, Object progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        task.callback.onUpdateProgress(progress);
    }
}
