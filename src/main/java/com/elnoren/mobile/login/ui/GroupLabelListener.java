/*
 * Handles the row of groups already chosen in UserRemarkActivity. Typing a name creates a group
 * with id -50 in both addedGroups and currentGroups. Deleting removes the last chosen group, and
 * for a typed group also its first name match in addedGroups. After each change the selected
 * labels are redrawn and the confirm button is re-checked.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.contacts.FriendGroup;
import com.fanzhou.util.StringUtils;

// 已选分组处理
class GroupLabelListener implements LabelView.ItemOperateListener {
    final UserRemarkActivity activity;

    GroupLabelListener(UserRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onItemAdd(String content) {
        // 添加新标签到已选分组
        FriendGroup group = new FriendGroup();
        // -50 is the id every typed group gets. onRemoveLastItem and GroupSelectListener check it
        // to tell typed groups from existing ones.
        group.setId("-50");
        group.setName(content);
        activity.addedGroups.add(group);
        activity.currentGroups.add(group);
        activity.refreshSelectedLabels();
        activity.updateConfirmButton();
    }

    @Override
    public void onRemoveLastItem() {
        if (activity.currentGroups != null && !activity.currentGroups.isEmpty()) {
            FriendGroup group = activity.currentGroups.remove(activity.currentGroups.size() - 1);
            // Typed groups are found in addedGroups by name. Only the removal of an existing group
            // refreshes the full list, where that group's selected state changes.
            if (StringUtils.isEqual(group.getId(), "-50")) {
                for (FriendGroup g : activity.addedGroups) {
                    if (StringUtils.isEqual(g.getName(), group.getName())) {
                        activity.addedGroups.remove(g);
                        break;
                    }
                }
            } else {
                activity.refreshTotalLabels();
            }

            activity.refreshSelectedLabels();
            activity.updateConfirmButton();
        }
    }

    @Override
    public boolean isItemSelected(int position) {
        // Every label in this row is a chosen group, so each one reports as selected.
        return true;
    }

    @Override
    public void onEditTextChanged(String text) {
        activity.updateConfirmButton();
    }
}
