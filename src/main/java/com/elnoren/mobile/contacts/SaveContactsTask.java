package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.event.PersonLoadedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/** Writes the given friends to the database as the whole friend list, then posts PersonLoadedEvent. */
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

    @Override
    protected void onPostExecute(Void result) {
        // The chat lists title person chats from the stored friends.
        EventBus.getDefault().post(new PersonLoadedEvent());
    }
}
