/*
 * Confirm handler for the share dialog in showForwardDialog, sending to every selected
 * conversation. With no typed message the argument content is forwarded unchanged; otherwise the
 * text and the dialog's images go with the attachment through sendMessages.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.fanzhou.util.StringUtils;

class SendAttachListener implements DialogInterface.OnClickListener {
	
	final ConversationSelectFragment fragment;
	
	SendAttachListener(ConversationSelectFragment m){
		fragment = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.attachDialog.dismiss();
		String msg = fragment.attachDialog.getMessage();
		if (StringUtils.isEmpty(msg)) {
			fragment.sendAttachments(fragment.selectedItems);
		} else {
			fragment.sendMessages(fragment.selectedItems, msg, fragment.attachDialog.getImages());
		}
	}
}
