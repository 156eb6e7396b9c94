package com.elnoren.mobile.resource;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.resource.ui.ResourceLog;

/**
 * A tap on a row opens it: a recent resource, a friend's share (its book page) or a star room.
 */
class MineItemClickListener implements AdapterView.OnItemClickListener {
    final MineFragment fragment;

    MineItemClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's own position counts the header views; getItemAtPosition skips them.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ResourceLog) {
            fragment.resourceOpener.open(((ResourceLog) item).getResource());
        } else if (item instanceof SharedData) {
            fragment.openSharedItem((SharedData) item);
        } else if (item instanceof TalentData) {
            fragment.openTalent((TalentData) item);
        }
    }
}
