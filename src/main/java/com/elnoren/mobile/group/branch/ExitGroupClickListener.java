/*
 * Dialog button handler that passes its stored group to the fragment's exitGroup for any button
 * index. It leaves the dialog open itself.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;

class ExitGroupClickListener implements DialogInterface.OnClickListener {
	
	final GroupListFragment fragment;
	final Group group;

	ExitGroupClickListener(GroupListFragment fragment, Group group) {
		this.fragment = fragment;
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		fragment.exitGroup(group);
	}
	
}
