/*
 * Filters the fragment's groups by a case-insensitive substring match on the name. The matches are
 * posted to the fragment's handler for display.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;
import java.util.List;

class GroupSearchTask implements Runnable {
	
	final GroupListFragment fragment;
	final Context context;
	final String keyword;

	GroupSearchTask(GroupListFragment fragment, Context context, String keyword) {
		this.fragment = fragment;
		this.context = context;
		this.keyword = keyword;
	}

	@Override
	public void run() {
		// allGroups is filled from GroupManager only while it is empty, so later searches reuse
		// that first snapshot.
		if (fragment.allGroups.isEmpty()) {
			fragment.allGroups.addAll(GroupManager.getInstance(context).getGroups());
		}
		List<Group> data = new ArrayList<Group>();
		for (Group item : fragment.allGroups) {
			String name = item.getName().toUpperCase();
			// Both sides are upper-cased. An empty keyword matches every group.
			if (name.contains(keyword.toUpperCase())) {
				data.add(item);
			}
		}
		fragment.handler.post(new SearchResultPoster(this, data));
	}
	
}
