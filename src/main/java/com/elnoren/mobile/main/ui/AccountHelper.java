package com.elnoren.mobile.main.ui;

import android.content.Context;

/**
 * Lent to AccountService by the screens that log in to a unit account (VerifyInvitationFragment).
 */
public class AccountHelper {
    final Context context;

    public AccountHelper(Context context) {
        this.context = context;
    }
}
