/*
 * Opens the tapped folder. The item at the tapped position is cast to Resource and passed to the
 * activity's openFolder, so every tappable position must hold a Resource.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.resource.Resource;

class ResourceListItemClickListener implements AdapterView.OnItemClickListener {
    final GroupResourceListActivity activity;

    ResourceListItemClickListener(GroupResourceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Resource resource = (Resource) adapterView.getItemAtPosition(position);
        activity.openFolder(resource);
    }
}
