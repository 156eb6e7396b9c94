package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.ui.GroupListItem;

/**
 * Check listener bound to one group row and its holder, so it can restore the row when a selection
 * is refused.
 */
class GroupSelectorCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupSelectorAdapter outer;
    final Group group;
    final GroupSelectorAdapter.GroupSelectorViewHolder holder;
    final GroupListItem item;

    GroupSelectorCheckListener(GroupSelectorAdapter outer, Group group, GroupSelectorAdapter.GroupSelectorViewHolder holder, GroupListItem item) {
        this.outer = outer;
        this.group = group;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // A check becomes a selection only when canSelectMore() is false. Otherwise the row is
        // rebound from the callback's state and onLimitReached runs.
        if (isCheck) {
            if (!outer.callback.canSelectMore()) {
                outer.callback.onGroupSelected(group);
            } else {
                outer.bindItem(holder, item);
                outer.callback.onLimitReached();
            }
        } else {
            outer.callback.onGroupDeselected(group);
        }

        // onGroupClicked fires after every change, including refused ones, always with position 0.
        outer.callback.onGroupClicked(group, 0);
    }
}
