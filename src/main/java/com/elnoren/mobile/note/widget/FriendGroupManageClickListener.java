/*
 * Starts MyFriendsActivity with the context that NoteGroupPopup.createPopupWindow passes in, then
 * dismisses the people-group popup whose footer holds this button.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.contacts.ui.MyFriendsActivity;

class FriendGroupManageClickListener implements View.OnClickListener {
	final NoteGroupPopup owner;
	final Context context;
	final PopupWindow popupWindow;

	FriendGroupManageClickListener(NoteGroupPopup owner, Context context, PopupWindow popupWindow) {
		this.owner = owner;
		this.context = context;
		this.popupWindow = popupWindow;

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, MyFriendsActivity.class);
		context.startActivity(intent);
		popupWindow.dismiss();
	}
}
