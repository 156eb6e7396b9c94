package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.List;

/** Only started by the picker's unused send-to-uids path; it does no work of its own. */
class PersonConversationTask extends AsyncTask<Void, Void, Void> {
    PersonConversationTask(ConversationSelectFragment fragment, List<ContactPersonInfo> users) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
