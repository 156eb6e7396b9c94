/*
 * Builds three variants of a small drop-down menu that share one layout, adapter and listener: a
 * folder-and-note menu, a folder menu with optional transfer, and a folder-only menu. Each factory
 * sets menuItems to its labels and attaches a click listener that matches that item order, by
 * position or, for the menu with options, by label. Picked actions go to the MenuActionListener
 * set with setListener.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.util.DensityUtils;

public class NoteMenuPopup {

	/**
	 * Shared by every popup this instance builds; MenuAdapter reads it on each draw, so the last
	 * factory call decides the labels.
	 */
	private String[] menuItems;
	/**
	 * Read directly by the three click listeners, which do nothing while it is null.
	 */
	MenuActionListener listener;

	public PopupWindow createMenuPopup(Context context) {
		View popupContentView = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
		Resources resources = context.getResources();
		// Order matters: NoteMenuItemClickListener maps position 0 to create-folder and position 1
		// to create-note.
		menuItems = new String[] { resources.getString(R.string.pcenter_notes_my_createfolder), resources.getString(R.string.pcenter_notes_my_note) };

		// 112 dp wide, with height wrapping the rows.
		final PopupWindow popupWindow = new PopupWindow(popupContentView, DensityUtils.dp2px(context, 112.0f), ViewGroup.LayoutParams.WRAP_CONTENT);

		ListView listView = (ListView) popupContentView.findViewById(R.id.listView);

		listView.setAdapter(new MenuAdapter());

		listView.setOnItemClickListener(new NoteMenuItemClickListener(this, popupWindow));

		// On older platform versions a PopupWindow without a background drawable does not dismiss
		// on outside touches or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		return popupWindow;
	}

	public PopupWindow createMenuPopupWithOptions(Context context, boolean canTransfer) {
		View popupContentView = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
		Resources resources = context.getResources();
		// Transfer is appended last, so the first two rows are the same in both variants.
		if (canTransfer) {
			menuItems = new String[] { resources.getString(R.string.pcenter_notes_my_createfolder), resources.getString(R.string.create_folder_subject),
					resources.getString(R.string.menu_group_list_transfer) };
		} else {
			menuItems = new String[] { resources.getString(R.string.pcenter_notes_my_createfolder), resources.getString(R.string.create_folder_subject) };
		}

		final PopupWindow popupWindow = new PopupWindow(popupContentView, DensityUtils.dp2px(context, 112.0f), ViewGroup.LayoutParams.WRAP_CONTENT);

		ListView listView = (ListView) popupContentView.findViewById(R.id.listView);

		listView.setAdapter(new MenuAdapter());

		listView.setOnItemClickListener(new FolderMenuItemClickListener(this, resources, popupWindow));

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		return popupWindow;
	}

	public PopupWindow createFolderMenuPopup(Context context) {
		View popupContentView = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
		Resources resources = context.getResources();
		// SimpleMenuItemClickListener maps position 0 of this list to create-folder.
		menuItems = new String[] { resources.getString(R.string.pcenter_notes_my_createfolder) };

		final PopupWindow popupWindow = new PopupWindow(popupContentView, DensityUtils.dp2px(context, 112.0f), ViewGroup.LayoutParams.WRAP_CONTENT);

		ListView listView = (ListView) popupContentView.findViewById(R.id.listView);

		listView.setAdapter(new MenuAdapter());

		listView.setOnItemClickListener(new SimpleMenuItemClickListener(this, popupWindow));

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		return popupWindow;
	}

	public interface MenuActionListener {
		void onCreateFolder();

		void onCreateNote();

		void onSecondaryAction();

		void onTransfer();

		void onCreateSubject();
	}

	public void setListener(MenuActionListener listener) {
		this.listener = listener;
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Each factory sets menuItems before setAdapter, so the array exists by the time the
			// list asks for its size.
			return menuItems.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the label, which FolderMenuItemClickListener compares against string
			// resources.
			return menuItems[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and the label is always reset below.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_popupwindow_item, null);
			}
			TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			tv_item.setText(menuItems[position]);
			return convertView;
		}
	}

}
