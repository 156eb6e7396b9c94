/*
 * View click handler that calls the fragment's reload on every click, whichever view was clicked.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	
	final GroupListFragment fragment;

	ReloadClickListener(GroupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.reload();
	}
	
}
