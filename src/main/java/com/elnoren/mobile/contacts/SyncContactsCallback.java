/*
 * Reruns FriendManager.syncContactInfo after a contact sync with result 1, so entries are checked
 * against the local database again before the list is saved. Any other result leaves the list
 * unsaved.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.to.TMsgList;

class SyncContactsCallback extends TaskCallbackAdapter {
    final FriendManager outer;

    SyncContactsCallback(FriendManager outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onPostExecute(Object result) {
        TMsgList<ContactPersonInfo> resultMsg = (TMsgList<ContactPersonInfo>) result;
        if (resultMsg.getResult() == 1) {
            outer.syncContactInfo();
        }
    }
}
