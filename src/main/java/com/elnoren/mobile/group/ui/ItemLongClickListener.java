/*
 * Handles long presses on the resource list by asking the activity to confirm deleting the
 * Resource at that position.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.resource.Resource;

/**
 * A long press on a folder or resource asks to delete it.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupResourceActivity activity;

    ItemLongClickListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the list's own adapter, so header and footer positions
        // are counted. A position whose item is not a Resource returns false, and the press is not
        // consumed.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Resource)) {
            return false;
        }
        activity.confirmDelete((Resource) item);
        // Returning true consumes the press, so no item click follows it.
        return true;
    }
}
