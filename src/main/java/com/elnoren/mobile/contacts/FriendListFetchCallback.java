package com.elnoren.mobile.contacts;

import com.elnoren.mobile.util.PreferenceUtils;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.task.TaskCallbackAdapter;

import java.util.ArrayList;

/**
 * Marks the manager as fetching, and on a changed list replaces the shared contacts, saves them and
 * keeps the new md5. The caller's callback gets the shared contacts list.
 */
class FriendListFetchCallback extends TaskCallbackAdapter {
    final FriendManager outer;
    final TaskCallback callback;

    FriendListFetchCallback(FriendManager outer, TaskCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        outer.fetching = true;
    }

    @Override
    public void onPostExecute(Object result) {
        outer.fetching = false;
        FriendListFetchTask.Result r = (FriendListFetchTask.Result) result;
        if (r.result == 1 && r.changed) {
            if (FriendManager.contacts == null) {
                FriendManager.contacts = new ArrayList<ContactPersonInfo>();
            }
            FriendManager.contacts.clear();
            FriendManager.contacts.addAll(r.list);
            outer.saveContacts(new ArrayList<ContactPersonInfo>(r.list));
            PreferenceUtils.put(outer.context, FriendManager.FRIEND_MD5_PREF_KEY, r.md5);
        }
        if (callback != null) {
            callback.onPostExecute(r.result == 1 ? FriendManager.contacts : null);
        }
    }
}
