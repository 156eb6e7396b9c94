/*
 * Rebuilds the picker's rows off the main thread. doInBackground reads conversations from the
 * fragment's conversation manager, filters them by selectMode and keyword, and, when a keyword is
 * set, appends contacts that have no chat yet. onPostExecute then replaces the fragment's shared
 * conversations list with the result, ends the paging load and refreshes the selection. The
 * background step reads the fragment's selectMode, keyword and persons fields directly.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the picker's list: the conversations (of the folder in the "folderCache" argument, if
 * any); picking group chats keeps group chats and folders; a keyword keeps matching titles and adds
 * the contacts found for it that have no chat yet.
 */
class ConversationLoadTask extends AsyncTask<Void, Void, List<ConversationInfo>> {
    final ConversationSelectFragment fragment;

    ConversationLoadTask(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<ConversationInfo> doInBackground(Void... params) {
        ConversationFolderManager.FolderCache folder = fragment.getArguments() == null ? null
                : (ConversationFolderManager.FolderCache) fragment.getArguments().getParcelable("folderCache");
        List<ConversationInfo> all = fragment.conversationManager.getConversations(folder);
        List<ConversationInfo> result = new ArrayList<ConversationInfo>();
        for (ConversationInfo c : all) {
            // With selectMode 1, only types 2 and 21 pass, so a type-1 chat is dropped. Every
            // other mode keeps every type.
            boolean kept = fragment.selectMode != 1 || c.getType() == 2 || c.getType() == 21;
            // An empty keyword keeps every row that passed the type check. A null title never
            // matches a non-empty keyword.
            if (kept && (TextUtils.isEmpty(fragment.keyword) || (c.getTitle() != null && c.getTitle().contains(fragment.keyword)))) {
                result.add(c);
            }
        }
        if (!TextUtils.isEmpty(fragment.keyword)) {
            List<ConversationInfo> personal = fragment.filterPersonal(result);
            // Loops over a snapshot of persons, not the live list.
            for (ContactPersonInfo p : new ArrayList<ContactPersonInfo>(fragment.persons)) {
                // A contact that already has a chat among filterPersonal's matches is skipped.
                // Each other contact is added as a type-1 ConversationInfo titled with its show
                // name.
                if (!fragment.containsConversation(personal, p.getUid())) {
                    result.add(new ConversationInfo(p.getUid(), 1, p.getShowName()));
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<ConversationInfo> result) {
        // If the fragment was detached while the task ran, the result is dropped.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.conversations.clear();
        fragment.conversations.addAll(result);
        // Clearing both loading flags lets PagedListView request another page.
        fragment.loadingMore = false;
        fragment.listView.getListView().onLoadComplete();
        fragment.refreshSelection();
    }
}
