package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The add-resource popup's entry for cloud-disk files: it closes the popup and opens the picker.
 */
class PcCloudPopupClickListener implements View.OnClickListener {
    final GroupResourceActivity activity;
    final PopupWindow popupWindow;

    PcCloudPopupClickListener(GroupResourceActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        activity.pickCloudFiles();
    }
}
