/*
 * Menu selection handler that dismisses the popup dialog first, then passes the chosen item's text
 * to ResourceListActivity.onMenuItemSelected, which decides the action.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.widget.ListPopupDialog;

/**
 * 资源列表菜单选项回调
 *
 */
class ResourceMenuCallback implements ListPopupDialog.OnItemSelectedListener
{
    final ResourceListActivity activity;
    final ListPopupDialog dialog;

    ResourceMenuCallback(ResourceListActivity activity, ListPopupDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(String text)
    {
        dialog.dismiss();
        activity.onMenuItemSelected(text);
    }
}
