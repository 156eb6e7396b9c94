/*
 * Search over the user's replies, built on BaseSearchActivity. startSearch adds a
 * ReplyListFragment for each keyword over the search container, and a result for
 * REQUEST_REPLY_SEARCH is passed back to the caller before finishing.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;

public class MyReplySearcherActivity extends BaseSearchActivity {

    private static final int REQUEST_REPLY_SEARCH = 65317;
    private ReplyListFragment replyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base onCreate runs.
        searchType = 18;//修改搜索类型为‘我的回帖’
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startSearch(String keywords) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        bundle.putString("searchContent", keywords);
        replyFragment = ReplyListFragment.newInstance(bundle);
        FragmentManager manager = getSupportFragmentManager();
        // add with a back-stack entry, rather than replace, so back removes the results and shows
        // the search view beneath again.
        manager.beginTransaction().add(R.id.fragment_search, replyFragment)
                .addToBackStack(getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPLY_SEARCH) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
