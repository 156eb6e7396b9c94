/*
 * Handles a choice from the group list popup menu. The chosen text is compared with the menu's
 * string resources, and the matching action is called on GroupListFragment. The dialog is
 * dismissed first on every choice, and text that matches no entry does nothing more.
 */
package com.elnoren.mobile.group.branch;

import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.main.ScanLauncher;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.ListPopupDialog;

/**
 * 小组列表菜单回调
 *
 */
class GroupListMenuCallback implements ListPopupDialog.OnItemSelectedListener
{
    final GroupListFragment fragment;
    final ListPopupDialog dialog;

    GroupListMenuCallback(GroupListFragment fragment, ListPopupDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(String text)
    {
        dialog.dismiss();
        // Because entries are matched by their displayed text, each menu label must be unique and
        // must come from the same string resources that filled the dialog.
        if (StringUtils.isEqual(text, fragment.getString(R.string.menu_group_list_new_folder)))
        {
            Intent addFolderIntent;
            // At root level the folder editor gets null. Otherwise it gets the fragment's
            // currentFolder.
            if (fragment.isRootLevel())
            {
                addFolderIntent = GroupFolderEditorActivity.createIntent(fragment.context, null);
            } else
            {
                addFolderIntent = GroupFolderEditorActivity.createIntent(fragment.context,
                        fragment.currentFolder);
            }
            // The intent is started from the host activity, not the fragment, so the result
            // arrives in the activity's onActivityResult with REQUEST_NEW_FOLDER.
            fragment.getActivity().startActivityForResult(addFolderIntent,
                    GroupListFragment.REQUEST_NEW_FOLDER);
        } else if (StringUtils.isEqual(text, fragment.getString(R.string.menu_group_list_new_group)))
        {
            fragment.createNewGroup();
        } else if (StringUtils.isEqual(text, fragment.getString(R.string.menu_group_list_join)))
        {
            fragment.joinGroup();
        } else if (StringUtils.isEqual(text, fragment.getString(R.string.menu_group_list_edit)))
        {
            fragment.editGroupList(0);
        } else if (StringUtils.isEqual(text, fragment.getString(R.string.menu_group_list_group_market)))
        {
            fragment.openGroupMarket();
        } else if (StringUtils.isEqual(text, fragment.getString(R.string.menu_group_list_scan)))
        {
            ScanLauncher.startScan(fragment.context);
        } else if (StringUtils.isEqual(text, fragment.getString(R.string.menu_group_list_invalid_code)))
        {
            fragment.enterInviteCode();
        }
    }
}
