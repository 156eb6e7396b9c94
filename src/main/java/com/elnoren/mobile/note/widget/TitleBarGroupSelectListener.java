/*
 * Passes a group picked in NoteGroupPopup on to the note list title bar, skipping a pick equal to
 * its current group.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.note.NoteGroup;

class TitleBarGroupSelectListener implements NoteGroupPopup.GroupSelectListener {

	final NoteListTitleBar titleBar;

	TitleBarGroupSelectListener(NoteListTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onGroupSelected(NoteGroup group) {
		// selectedGroup must be non-null here, since equals is called on it.
		if (!titleBar.selectedGroup.equals(group)) {
			titleBar.setSelectedGroup(group);
		}
	}
}
