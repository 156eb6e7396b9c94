/*
 * Forwards the set of live stream ids from the live-status manager to the group list fragment, but
 * only while that fragment is attached.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.live.LiveStatusManager;

import java.util.Set;

/**
 * Marks the feed items whose stream is live.
 */
class LiveStatusListener implements LiveStatusManager.OnLiveStatusListener {
    final GroupListFragment fragment;

    LiveStatusListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLiveStatusLoaded(Set<String> livingStreams) {
        // The result may arrive after the fragment has left its activity; in that case it is
        // dropped.
        if (fragment.isAdded()) {
            fragment.showLiveStatus(livingStreams);
        }
    }
}
