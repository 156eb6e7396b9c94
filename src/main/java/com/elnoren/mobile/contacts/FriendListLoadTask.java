package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.fanzhou.task.TaskCallback;

/**
 * Loads the cached friends, then fetches the list from the server. When no fetch could start (no
 * network, nobody logged in), the callback gets the cached list at once.
 */
class FriendListLoadTask extends AsyncTask<Void, Void, Void> {
    final FriendManager outer;
    final TaskCallback callback;

    FriendListLoadTask(FriendManager outer, TaskCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        outer.loadContactsFromCache();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        outer.fetchFriendList(callback);
        if (!outer.fetching) {
            callback.onPostExecute(FriendManager.contacts);
        }
    }
}
