/*
 * Confirm handler for the dialog in showForwardDialog: it closes the dialog, then sends the
 * argument content to every selected conversation through sendAttachments.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class ForwardAllConfirmListener implements DialogInterface.OnClickListener {
	final ConversationSelectFragment fragment;
	
	final ConfirmDialog dialog;
	
	ForwardAllConfirmListener(ConversationSelectFragment m, ConfirmDialog d){
		fragment = m;
		dialog = d;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		fragment.sendAttachments(fragment.selectedItems);
	}
}
