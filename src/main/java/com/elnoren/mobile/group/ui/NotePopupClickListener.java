package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The add-resource popup's entry for note: it closes the popup and opens the picker.
 */
class NotePopupClickListener implements View.OnClickListener {
    final GroupResourceActivity activity;
    final PopupWindow popupWindow;

    NotePopupClickListener(GroupResourceActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        activity.pickNotes();
    }
}
