/*
 * Cancel handler for the confirm dialog in showForwardDialog; it dismisses the ConfirmDialog it
 * was built with, not the one passed to onClick.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissCancelListener implements DialogInterface.OnClickListener {
	
	final ConversationSelectFragment fragment;
	
	final ConfirmDialog dialog;
	
	DismissCancelListener(ConversationSelectFragment m, ConfirmDialog d){
		fragment = m;
		dialog = d;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}

}
