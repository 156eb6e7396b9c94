/*
 * Routes taps in the menu built by NoteMenuPopup.createMenuPopupWithOptions to the menu's
 * listener, then dismisses the popup.
 */
package com.elnoren.mobile.note.widget;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.elnoren.mobile.R;

class FolderMenuItemClickListener implements AdapterView.OnItemClickListener {

	final NoteMenuPopup menu;
	final Resources resources;
	final PopupWindow popup;

	FolderMenuItemClickListener(NoteMenuPopup menu, Resources resources, PopupWindow popup) {
		this.menu = menu;
		this.resources = resources;
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String item = (String) parent.getItemAtPosition(position);

		// With no listener set, no action runs and the popup stays open.
		if (menu.listener != null) {
			// Items are matched by label rather than position because the transfer entry exists
			// only when transfer is allowed, so the menu has either two or three rows.
			if (resources.getString(R.string.pcenter_notes_my_createfolder).equals(item)) {
				menu.listener.onCreateFolder();
			} else if (resources.getString(R.string.menu_group_list_transfer).equals(item)) {
				menu.listener.onTransfer();
			} else if (resources.getString(R.string.create_folder_subject).equals(item)) {
				menu.listener.onCreateSubject();
			}

			popup.dismiss();
		}
	}

}
