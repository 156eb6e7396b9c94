package com.elnoren.mobile.chat.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the looper of the thread that created it.
 */
class SelectHandler extends Handler {
	
	final ConversationSelectFragment fragment;

	SelectHandler(ConversationSelectFragment f) {
		super();
		fragment = f;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Handles MSG_LOAD by reloading conversations through the fragment.
		case ConversationSelectFragment.MSG_LOAD:
			fragment.loadConversations();
			break;
		}
	}
}
