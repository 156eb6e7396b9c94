/*
 * Redraws the friend list rows once the note-count task finishes, whatever value the task
 * returned.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskCallbackAdapter;

/** 好友的笔记数到了：刷新各行。 */
class NoteListsCallback extends TaskCallbackAdapter {
    final FriendListFragment fragment;

    NoteListsCallback(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.mListView.notifyDataChanged();
    }
}
