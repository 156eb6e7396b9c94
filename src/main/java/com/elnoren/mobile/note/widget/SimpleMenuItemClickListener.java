/*
 * Handles taps in the menu from NoteMenuPopup.createFolderMenuPopup. Position 0 maps to
 * create-folder and position 1 to the secondary action, and the popup closes only when a listener
 * is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class SimpleMenuItemClickListener implements AdapterView.OnItemClickListener {

	final NoteMenuPopup menu;
	final PopupWindow popup;

	SimpleMenuItemClickListener(NoteMenuPopup menuPopup, PopupWindow popupWindow) {
		menu = menuPopup;
		popup = popupWindow;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (menu.listener != null) {
			if (position == 0) {
				menu.listener.onCreateFolder();
			} else if (position == 1) {
				menu.listener.onSecondaryAction();
			}
			popup.dismiss();
		}
	}

}
