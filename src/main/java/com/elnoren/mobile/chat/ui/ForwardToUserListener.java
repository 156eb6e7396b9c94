/*
 * Confirm handler for the share dialog aimed at one conversation. The message is read after
 * dismissing; an empty one forwards only the argument content, while typed text goes through
 * sendToConversation together with the dialog's images.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.ConversationInfo;
import com.fanzhou.util.StringUtils;

class ForwardToUserListener implements DialogInterface.OnClickListener {
	
	final ConversationSelectFragment fragment;
	
	final ConversationInfo info;
	
	ForwardToUserListener(ConversationSelectFragment m, ConversationInfo i){
		fragment = m;
		info = i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.attachDialog.dismiss();
		String msg = fragment.attachDialog.getMessage();
		if (StringUtils.isEmpty(msg)) {
			fragment.forwardToConversation(info);
		} else {
			fragment.sendToConversation(info, msg, fragment.attachDialog.getImages());
		}
	}

}
