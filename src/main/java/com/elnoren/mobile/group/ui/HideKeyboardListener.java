/*
 * Hides the soft keyboard on any touch of the search result list; returning false lets the list
 * still scroll and handle clicks.
 */
package com.elnoren.mobile.group.ui;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardListener implements View.OnTouchListener {
    final GroupSelectorFragment fragment;

    HideKeyboardListener(GroupSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideKeyboard();
        return false;
    }
}
