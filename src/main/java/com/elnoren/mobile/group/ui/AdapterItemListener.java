package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.Resource;

/**
 * Row events of the folder tree: a tap on the icon opens the item as a tap on the row does, the
 * delete button asks to delete it, the edit button edits a folder.
 */
class AdapterItemListener implements GroupResourceAdapter.ItemListener {
    final GroupResourceActivity activity;

    AdapterItemListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Resource resource) {
        activity.onItemClick(activity.listView, null, activity.resources.indexOf(resource), 0);
    }

    @Override
    public void onDelete(Resource resource) {
        activity.confirmDelete(resource);
    }

    @Override
    public void onEdit(Resource resource) {
        activity.editFolder(resource);
    }
}
