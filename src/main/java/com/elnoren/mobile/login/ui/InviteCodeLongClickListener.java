/*
 * On a long press of the invite code, copies the profile's invite code to the clipboard and shows
 * a short toast.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class InviteCodeLongClickListener implements View.OnLongClickListener {
    final InviteCodeDialog owner;

    InviteCodeLongClickListener(InviteCodeDialog dialog) {
        owner = dialog;
    }

    @Override
    public boolean onLongClick(View v) {
        StringUtils.copyToClipboard(owner.context, owner.profile.getInviteCode());
        ToastUtils.showShortToast(owner.context, "邀请码已复制到粘贴板");
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
