/*
 * Confirm handler for the single-target dialog in showForwardConfirm: after dismissing, it
 * forwards to the conversation captured at construction, so later changes to the selection don't
 * change the target.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ConversationInfo;

class ForwardToConversationListener implements DialogInterface.OnClickListener {
	final ConversationSelectFragment fragment;
	
	final ConfirmDialog dialog;
	
	final ConversationInfo info;
	
	ForwardToConversationListener(ConversationSelectFragment m, ConfirmDialog d, ConversationInfo i){
		fragment = m;
		dialog = d;
		info = i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		fragment.forwardToConversation(info);
	}
}
