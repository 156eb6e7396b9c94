/*
 * Takes the result of a person lookup. When it reports result 1 with data, it hands the person
 * list to the picker's fetchPersonInfo; any other outcome is ignored.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;

/** Hands the persons found for some uids to the picker. */
class UidPersonsCallback extends TaskCallback {
    final ConversationSelectFragment fragment;

    UidPersonsCallback(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        TDataList<ContactPersonInfo> data = (TDataList<ContactPersonInfo>) result;
        if (data != null && data.getResult() == 1 && data.getData() != null) {
            fragment.fetchPersonInfo(data.getData().getList());
        }
    }
}
