/*
 * Copies the result group's name onto the local group and returns true. With a null local group it
 * changes nothing and returns false.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;

class GroupRenameCallback implements GroupManager.GroupUpdateCallback {
	
	final GroupListFragment fragment;

	GroupRenameCallback(GroupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean applyGroupRename(Group local, Group result) {
		boolean applied = false;
		if (local != null) {
			local.setName(result.getName());
			applied = true;
		}
		return applied;
	}
	
}
