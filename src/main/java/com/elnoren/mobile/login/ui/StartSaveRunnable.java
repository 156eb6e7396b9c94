package com.elnoren.mobile.login.ui;

import java.util.List;

class StartSaveRunnable implements Runnable {
    final SaveParamsThread parent;
    final List params;

    StartSaveRunnable(SaveParamsThread thread, List params) {
        this.parent = thread;
        this.params = params;
    }

    @Override
    public void run() {
        // Skips the save once the activity is finishing, so a late result does not reach a
        // closing screen.
        if (!parent.activity.activity.isFinishing()) {
            parent.activity.startSave(params);
        }
    }
}
