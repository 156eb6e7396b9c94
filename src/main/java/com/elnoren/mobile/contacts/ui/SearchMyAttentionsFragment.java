/*
 * Searches only the topped contacts by overriding the local search to fill the shared person list
 * with the topped contacts that match the keyword.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/** 在特别关注（置顶好友）中按关键词（"kw"）搜索。 */
public class SearchMyAttentionsFragment extends FriendListFragment {
    @Override
    protected void searchLocal() {
        mAttentionMode = true;
        // Clearing first keeps the results of an earlier keyword out of the list.
        mPersons.clear();
        for (ContactPersonInfo cpi : mFriendManager.getToppedContacts()) {
            if (matchesKeyword(cpi, mKeyword)) {
                mPersons.add(cpi);
            }
        }
        mListView.setListPerson(mPersons);
        // The no-data tip shows exactly when no topped contact matched.
        mNoDataTip.setVisibility(mPersons.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
