package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.resource.Resource;

/**
 * Forwards each check change of one row to the adapter's check listener. Both branches make the
 * same call with the new state.
 */
class AdapterCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final GroupResourceAdapter adapter;
    final Resource resource;

    AdapterCheckChangeListener(GroupResourceAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            adapter.checkListener.onResourceChecked(isChecked, resource);
        } else {
            adapter.checkListener.onResourceChecked(isChecked, resource);
        }
    }
}
