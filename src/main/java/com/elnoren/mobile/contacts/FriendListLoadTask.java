package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.db.ContactDao;
import com.fanzhou.task.TaskCallback;

import java.util.List;

/**
 * While no friends are loaded, reads the cached ones in the background and puts them into the
 * shared list on the main thread, where the screens walk it. Loaded friends are never replaced by
 * stored ones, which can lag behind them. Then fetches the list from the server. When no fetch
 * could start (no network, nobody logged in), the callback gets the shared list at once.
 */
class FriendListLoadTask extends AsyncTask<Void, Void, List<ContactPersonInfo>> {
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
    protected List<ContactPersonInfo> doInBackground(Void... params) {
        return FriendManager.contacts == null
                ? ContactDao.getInstance(outer.context).queryByCata(16) : null;
    }

    @Override
    protected void onPostExecute(List<ContactPersonInfo> cached) {
        outer.putContacts(cached);
        outer.fetchFriendList(callback);
        if (!outer.fetching) {
            callback.onPostExecute(FriendManager.contacts);
        }
    }
}
