/*
 * On each selection change in the search screen's fragment, flags the search activity's result as
 * changed and refreshes its confirm button.
 */
package com.elnoren.mobile.group.ui;

class GroupSearchSelectionListener implements GroupSelectorFragment.SelectionChangeListener {
    final GroupSelectorSearchActivity activity;

    GroupSearchSelectionListener(GroupSelectorSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged() {
        activity.resultChanged = true;
        activity.updateConfirmButton();
    }
}
