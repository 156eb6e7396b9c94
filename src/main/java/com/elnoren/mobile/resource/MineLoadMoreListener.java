package com.elnoren.mobile.resource;

import com.elnoren.mobile.group.branch.GroupFooterView;

/**
 * The footer's load-more: the next page of friends' shares (mode 0) or the next star rooms.
 */
class MineLoadMoreListener implements GroupFooterView.OnLoadMoreListener {
    final MineFragment fragment;

    MineLoadMoreListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (fragment.mode == 0) {
            if (!fragment.sharedLoading) {
                fragment.sharedLoading = true;
                fragment.loadSharedData(false);
            }
        } else {
            fragment.loadTalents(false);
        }
    }
}
