/*
 * Maps taps in the menu from NoteMenuPopup.createMenuPopup by position: 0 creates a folder, 1
 * creates a note, and 2 triggers the secondary action.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class NoteMenuItemClickListener implements AdapterView.OnItemClickListener {

	final NoteMenuPopup menu;
	final PopupWindow popup;

	NoteMenuItemClickListener(NoteMenuPopup menu, PopupWindow popup) {
		this.menu = menu;
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a listener, no action runs and the popup stays open.
		if (menu.listener != null) {
			if (position == 0) {
				menu.listener.onCreateFolder();
			} else if (position == 1) {
				menu.listener.onCreateNote();
			} else if (position == 2) {
				menu.listener.onSecondaryAction();
			}

			popup.dismiss();
		}
	}

}
