package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.R;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.ListPopupDialog;

/**
 * The add menu: new folder, add resources (the source popup at the title bar), or switch the rows'
 * edit buttons on and off.
 */
class ListPopupClickListener implements ListPopupDialog.OnItemSelectedListener {
    final GroupResourceActivity activity;
    final ListPopupDialog popup;

    ListPopupClickListener(GroupResourceActivity activity, ListPopupDialog popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onItemSelected(String text) {
        popup.dismiss();
        if (StringUtils.isEqual(text, activity.getString(R.string.menu_group_list_new_folder))) {
            activity.createFolder();
        } else if (StringUtils.isEqual(text, activity.getString(R.string.menu_group_add_resource))) {
            activity.showMorePopup(activity.findViewById(R.id.btnRight));
        } else if (StringUtils.isEqual(text, activity.getString(R.string.menu_group_list_edit))) {
            activity.adapter.setEditMode(!activity.adapter.isEditMode());
        }
    }
}
