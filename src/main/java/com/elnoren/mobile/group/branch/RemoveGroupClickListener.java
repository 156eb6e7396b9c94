/*
 * Dialog button handler that passes its stored group to the fragment's removeGroup for any button
 * index. It does not dismiss the dialog itself.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;

class RemoveGroupClickListener implements DialogInterface.OnClickListener {
	
	final GroupListFragment fragment;
	final Group group;

	RemoveGroupClickListener(GroupListFragment fragment, Group group) {
		this.fragment = fragment;
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		fragment.removeGroup(group);
	}
	
}
