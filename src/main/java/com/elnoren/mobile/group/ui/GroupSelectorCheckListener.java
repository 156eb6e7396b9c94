/*
 * Check-box listener for one group row of GroupSelectorAdapter. It turns check changes into select
 * or deselect calls on the adapter's callback.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.ui.GroupListItem;

class GroupSelectorCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupSelectorAdapter adapter;
    final Group group;
    final GroupSelectorAdapter.GroupSelectorViewHolder holder;
    final GroupListItem item;

    GroupSelectorCheckListener(GroupSelectorAdapter adapter, Group group, GroupSelectorAdapter.GroupSelectorViewHolder holder, GroupListItem item) {
        this.adapter = adapter;
        this.group = group;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // A check becomes a selection only when isLimitReached() is false. Otherwise the row is
        // rebound from the callback's state and onLimitReached runs.
        if (isCheck) {
            if (!adapter.callback.isLimitReached()) {
                adapter.callback.onGroupSelected(group);
            } else {
                // Rebinding sets the box back from callback.isGroupSelected, which is still false.
                // It detaches this listener during that reset, so the uncheck does not also report
                // a deselection.
                adapter.bindItem(holder, item);
                adapter.callback.onLimitReached();
            }
        } else {
            adapter.callback.onGroupDeselected(group);
        }

        // Runs after every change, including a refused check, and always passes position 0 rather
        // than the row's position.
        adapter.callback.onGroupClicked(group, 0);
    }
}
