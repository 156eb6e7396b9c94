/*
 * Handles the full list of groups in UserRemarkActivity. Tapping a group toggles it in
 * currentGroups, and isItemSelected reports whether a group's id is among the chosen ones. After a
 * toggle, both label rows and the confirm button are refreshed.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.contacts.FriendGroup;
import com.fanzhou.util.StringUtils;

// 所有分组项目处理
class GroupSelectListener implements LabelView.ItemOperateListener {
    final UserRemarkActivity activity;

    GroupSelectListener(UserRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        if (activity.allGroups != null && !activity.allGroups.isEmpty()) {
            FriendGroup group = activity.allGroups.get(position);
            boolean clicked = false;
            // A match needs the same id and must not be a typed group with id -50, so a tap never
            // removes a typed group. If nothing matched, the tapped group is added.
            for (FriendGroup fg : activity.currentGroups) {
                if (!StringUtils.isEqual(fg.getId(), "-50")
                        && StringUtils.isEqual(group.getId(), fg.getId())) {
                    activity.currentGroups.remove(fg);
                    clicked = true;
                    // Breaking right after the removal keeps the for-each iterator from running
                    // over the changed list.
                    break;
                }
            }
            if (!clicked) {
                activity.currentGroups.add(group);
            }

            activity.refreshSelectedLabels();
            activity.refreshTotalLabels();
            activity.updateConfirmButton();
        }
    }

    @Override
    public void onItemAdd(String content) {
    }

    @Override
    public void onRemoveLastItem() {
    }

    @Override
    public boolean isItemSelected(int position) {
        // With no groups loaded, nothing reports as selected. Otherwise position indexes
        // allGroups, the same list onItemClick reads.
        if (activity.allGroups != null && !activity.allGroups.isEmpty()) {
            FriendGroup group = activity.allGroups.get(position);
            for (FriendGroup fg : activity.currentGroups) {
                if (fg.getId().equals(group.getId())) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onEditTextChanged(String text) {
    }
}
