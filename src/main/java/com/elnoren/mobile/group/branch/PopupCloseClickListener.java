/*
 * View click handler that only dismisses the popup it was built with. The stored fragment
 * reference is never read.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;
import android.widget.PopupWindow;

class PopupCloseClickListener implements View.OnClickListener {
	
	final GroupListFragment fragment;
	final PopupWindow popup;

	PopupCloseClickListener(GroupListFragment fragment, PopupWindow popup) {
		this.fragment = fragment;
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		popup.dismiss();
	}
	
}
