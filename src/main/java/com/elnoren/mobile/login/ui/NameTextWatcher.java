/*
 * Ignores the before and during change callbacks and, after each edit, asks the owning
 * UserRemarkActivity to update its confirm button.
 */
package com.elnoren.mobile.login.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Recolours the confirm button as the remark is edited. */
class NameTextWatcher implements TextWatcher {
    final UserRemarkActivity activity;

    NameTextWatcher(UserRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Fires after every change to the text, whether typed or set in code.
     */
    @Override
    public void afterTextChanged(Editable s) {
        activity.updateConfirmButton();
    }
}
