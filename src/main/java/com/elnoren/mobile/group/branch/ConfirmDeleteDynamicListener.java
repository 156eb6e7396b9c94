/*
 * Dialog button handler that hands its stored item to the fragment's doDeleteDynamic, whatever
 * button index it gets. It does not dismiss the dialog itself.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

class ConfirmDeleteDynamicListener implements DialogInterface.OnClickListener{
	
	final GroupListFragment fragment;
	final DynamicDataInfo info;

	ConfirmDeleteDynamicListener(GroupListFragment fragment, DynamicDataInfo info) {
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		fragment.doDeleteDynamic(info);
	}

}
