/*
 * Lets the Done key on the password field submit the invitation form: it calls submitVerify, then
 * hides the keyboard.
 */
package com.elnoren.mobile.login.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordEditorListener implements TextView.OnEditorActionListener {
    final VerifyInvitationFragment owner;

    PasswordEditorListener(VerifyInvitationFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Other actions return false so default handling applies.
        // VerifyInvitationFragment.bindViews sets the field's IME action to Done.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.submitVerify();
            owner.hideKeyboard(v);
            handled = true;
        }
        return handled;
    }
}
