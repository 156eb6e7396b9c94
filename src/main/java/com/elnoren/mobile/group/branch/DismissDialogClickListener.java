/*
 * Dialog button handler that only dismisses the confirm dialog it was built with. It keeps a
 * fragment reference that onClick never uses.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	
	final GroupListFragment fragment;
	final ConfirmDialog dialog;

	DismissDialogClickListener(GroupListFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialog.dismiss();
	}
	
}
