/*
 * Runs applyFlowerData for each person off the main thread, then refreshes the fragment's display
 * on the main thread.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.List;

/** 在后台把使用数据放到各人身上，然后按当前排序方式重排。 */
class ChoiceFlowerSorter extends AsyncTask<Void, Void, Void> {
    final FriendListFragment fragment;
    final List<ContactPersonInfo> persons;

    ChoiceFlowerSorter(FriendListFragment fragment, List<ContactPersonInfo> persons) {
        this.fragment = fragment;
        this.persons = persons;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (ContactPersonInfo p : persons) {
            fragment.applyFlowerData(p);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The fragment may have been detached while the loop ran; then the refresh is skipped.
        if (fragment.getActivity() != null) {
            fragment.refreshDisplay();
        }
    }
}
