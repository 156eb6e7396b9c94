/*
 * Makes the right toolbar button return the current selection to the caller and close the screen.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final GroupSelectorFragment fragment;

    ConfirmClickListener(GroupSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.finishWithSelection();
    }
}
