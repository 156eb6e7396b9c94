package com.elnoren.mobile.login.ui;

/** Shows the upload progress of a photo on the main thread. */
class UploadProgressRunnable implements Runnable {
    final PhotoUploadTask task;
    final int progress;

    UploadProgressRunnable(PhotoUploadTask task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        task.owner.setUploadProgress(progress);
    }
}
