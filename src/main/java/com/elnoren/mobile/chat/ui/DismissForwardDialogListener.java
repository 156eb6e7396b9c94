/*
 * Cancel handler for the single-target share dialog in showForwardConfirm; it dismisses whatever
 * attachDialog holds at click time.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

class DismissForwardDialogListener implements DialogInterface.OnClickListener {
	
	final ConversationSelectFragment fragment;
	
	DismissForwardDialogListener(ConversationSelectFragment m){
		fragment = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.attachDialog.dismiss();
	}
}
