/*
 * Popup click handler that passes its stored item to the fragment's deleteDynamic and then
 * dismisses the popup it was built with.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.DynamicDataInfo;

class DeleteDynamicPopupClickListener implements View.OnClickListener {
	
	final GroupListFragment fragment;
	final DynamicDataInfo info;
	final PopupWindow popup;

	DeleteDynamicPopupClickListener(GroupListFragment fragment, DynamicDataInfo info, PopupWindow popup) {
		this.fragment = fragment;
		this.info = info;
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		fragment.deleteDynamic(info);
		// The popup closes only after deleteDynamic has returned.
		popup.dismiss();
	}
	
}
