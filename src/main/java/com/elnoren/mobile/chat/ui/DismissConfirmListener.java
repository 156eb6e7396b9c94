/*
 * Cancel handler for the single-target confirm dialog; it only dismisses, so a row that the first
 * tap selected stays selected.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissConfirmListener implements DialogInterface.OnClickListener {
	
	final ConversationSelectFragment fragment;
	
	final ConfirmDialog dialog;
	
	DismissConfirmListener(ConversationSelectFragment m, ConfirmDialog d){
		fragment = m;
		dialog = d;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}

}
