package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import java.util.List;

/** Writes the given friends to the database as the whole friend list. */
class SaveContactsTask extends AsyncTask<Void, Void, Void> {
    final FriendManager outer;
    final List<ContactPersonInfo> list;

    SaveContactsTask(FriendManager outer, List<ContactPersonInfo> list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    protected Void doInBackground(Void... params) {
        outer.cacheContacts(list);
        return null;
    }
}
