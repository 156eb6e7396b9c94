/*
 * Popup click handler that passes its stored item to the fragment's gotoFlower and then dismisses
 * the popup. Its body matches the share-flower popup handler.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.DynamicDataInfo;

class FlowerPopupClickListener implements View.OnClickListener {
	
	final GroupListFragment fragment;
	final DynamicDataInfo info;
	final PopupWindow popup;

	FlowerPopupClickListener(GroupListFragment fragment, DynamicDataInfo info, PopupWindow popup) {
		this.fragment = fragment;
		this.info = info;
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		fragment.gotoFlower(info);
		popup.dismiss();
	}
	
}
