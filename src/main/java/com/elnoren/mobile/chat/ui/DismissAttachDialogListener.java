/*
 * Cancel handler for the share dialog in showForwardDialog; it dismisses whatever attachDialog
 * holds at click time.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

class DismissAttachDialogListener implements DialogInterface.OnClickListener {
	
	final ConversationSelectFragment fragment;
	
	DismissAttachDialogListener(ConversationSelectFragment m){
		fragment = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.attachDialog.dismiss();
	}

}
