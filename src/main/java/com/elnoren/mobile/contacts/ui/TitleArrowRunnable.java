/*
 * Sets the title's right-hand drawable to an up arrow when expanded is true and to a down arrow
 * otherwise, and clears the other three sides. As a Runnable, it can be posted to run later.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.R;

/** 标题的箭头：菜单打开时向上，否则向下。 */
class TitleArrowRunnable implements Runnable {
    final FriendListFragment fragment;
    final boolean expanded;

    TitleArrowRunnable(FriendListFragment fragment, boolean expanded) {
        this.fragment = fragment;
        this.expanded = expanded;
    }

    @Override
    public void run() {
        fragment.mTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                expanded ? R.drawable.ic_up : R.drawable.ic_down, 0);
    }
}
