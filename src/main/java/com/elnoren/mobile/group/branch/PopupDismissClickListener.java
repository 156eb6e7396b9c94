/*
 * View click handler that only dismisses the popup it was built with. It keeps a fragment
 * reference that onClick does not use.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {
	
	final GroupListFragment fragment;
	final PopupWindow popup;

	PopupDismissClickListener(GroupListFragment fragment, PopupWindow popup) {
		this.fragment = fragment;
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		popup.dismiss();
	}

}
