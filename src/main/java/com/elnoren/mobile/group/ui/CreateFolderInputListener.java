/*
 * Hides the popup whatever was chosen, then asks the activity to create a folder only when the
 * chosen label equals the create_res_folder string.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.R;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.ListPopupDialog;

class CreateFolderInputListener implements ListPopupDialog.OnItemSelectedListener {
    final GroupResourceListActivity activity;
    final ListPopupDialog dialog;

    CreateFolderInputListener(GroupResourceListActivity activity, ListPopupDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(String value) {
        dialog.hidePopup();
        // Compares against the localized string resource, so any other popup entry just closes the
        // popup.
        if (StringUtils.isEqual(value, activity.getString(R.string.create_res_folder))) {
            activity.createFolder();
        }
    }
}
