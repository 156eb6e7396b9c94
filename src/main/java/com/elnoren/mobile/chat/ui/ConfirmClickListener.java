package com.elnoren.mobile.chat.ui;

import android.view.View;

/** Confirm button: "批量" turns choice mode on; in choice mode it confirms the selection. */
class ConfirmClickListener implements View.OnClickListener {
    final ConversationSelectFragment fragment;

    ConfirmClickListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.choiceMode) {
            fragment.choiceMode = true;
            fragment.refreshChoiceMode();
        } else {
            fragment.onConfirmClick();
        }
    }
}
