package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.resource.Resource;

/**
 * Forwards each check change of one row to the adapter's check listener, together with the bound
 * resource.
 */
class AdapterCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    final GroupResourceAdapter adapter;
    final Resource resource;

    AdapterCheckBoxListener(GroupResourceAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        adapter.checkListener.onResourceChecked(isChecked, resource);
    }
}
