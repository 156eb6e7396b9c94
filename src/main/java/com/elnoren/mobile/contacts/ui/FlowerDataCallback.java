/*
 * Receives friends' usage data and hands it to the fragment on the main thread.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

import com.elnoren.mobile.contacts.ContactsFlowerLoader;
import com.elnoren.mobile.resource.flower.FriendFlowerData;

import java.util.List;

/** 好友的使用数据到了：在界面线程记下并按当前排序方式重排。 */
class FlowerDataCallback implements ContactsFlowerLoader.FlowerDataListener {
    final FriendListFragment fragment;

    FlowerDataCallback(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFlowerData(final List<FriendFlowerData> flowers) {
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity; the data is then dropped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // New data is appended to what the fragment already holds, not swapped in, and
                    // startFlowerSort runs after it.
                    fragment.mFlowerList.addAll(flowers);
                    fragment.startFlowerSort();
                }
            });
        }
    }
}
