package com.elnoren.mobile.resource;

import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.resource.ui.ResourceLog;

/**
 * The adapter's row actions: a recent row's delete and "清空" remove logs, the separator's tabs
 * switch between friends' shares (mode 0) and star rooms (mode 1).
 */
class MineItemActionListener implements MineAdapter.OnItemActionListener {
    final MineFragment fragment;

    MineItemActionListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getMode() {
        return fragment.mode;
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    /** Called by the row's swipe-out delete button. */
    @Override
    public void onDeleteRecent(ResourceLog resourceLog) {
        fragment.deleteLog(resourceLog);
    }

    @Override
    public void onClearRecent() {
        fragment.deleteLog(null);
    }

    @Override
    public void onItemDeleted(int position) {
        Object item = fragment.adapter.getItem(position);
        if (item instanceof ResourceLog) {
            fragment.deleteLog((ResourceLog) item);
        }
    }

    /** Switches the tab; a tab with nothing loaded yet loads its first data. */
    @Override
    public void onOptionClick() {
        fragment.mode = fragment.mode == 0 ? 1 : 0;
        fragment.adapter.notifyDataSetChanged();
        if ((fragment.mode == 0 ? fragment.sharedDataList : fragment.talentList).isEmpty()) {
            fragment.loadMoreFooter.startLoad();
        } else if (fragment.mode == 0 && fragment.nextPage > fragment.pageCount) {
            fragment.loadMoreFooter.showNoMore();
        } else {
            fragment.loadMoreFooter.showLoadMore();
        }
    }

    @Override
    public void onFriendCollectionClick(SharedData sharedData) {
        fragment.openSharedItem(sharedData);
    }
}
