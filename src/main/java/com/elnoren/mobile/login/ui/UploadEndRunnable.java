package com.elnoren.mobile.login.ui;

import android.view.View;

import com.fanzhou.util.ToastUtils;

class UploadEndRunnable implements Runnable {
    final String message;
    final ProfileFragment owner;

    UploadEndRunnable(ProfileFragment fragment, String message) {
        this.owner = fragment;
        this.message = message;
    }

    /**
     * Hides the loading view, makes the action view clickable again and closes progress.
     * The toast is skipped when message is null.
     */
    @Override
    public void run() {
        owner.setLoadingVisibility(View.GONE);
        owner.actionView.setClickable(true);
        owner.dismissProgress();
        if (message != null) {
            ToastUtils.showToast(owner.getActivity(), message);
        }

    }
}
