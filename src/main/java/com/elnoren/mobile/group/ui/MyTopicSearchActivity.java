/*
 * Search over the user's topics, built on BaseSearchActivity. onCreate reads an optional userInfo
 * from the "args" bundle, startSearch adds a TopicListFragment for each keyword with that user,
 * and finish returns the latest fragment's changed and deleted topics to the caller.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.elnoren.mobile.user.UserInfo;

public class MyTopicSearchActivity extends BaseSearchActivity {

    private static final int REQUEST_TOPIC_SEARCH = 65315;
    private TopicListFragment topicFragment;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base onCreate runs.
        searchType = 3;//修改搜索类型为‘我的话题’
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("args");
        if (bundle != null) {
            userInfo = (UserInfo) bundle.getSerializable("userInfo");
        }
    }

    @Override
    protected void startSearch(String keywords) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        bundle.putString("searchContent", keywords);
        // userInfo is null when the launching intent had no "args" bundle, and it is passed on as
        // it is.
        bundle.putSerializable("userInfo", userInfo);
        // Each search replaces this reference, so finish reports only the most recent fragment's
        // lists.
        topicFragment = TopicListFragment.newInstance(bundle);
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().add(R.id.fragment_search, topicFragment)
                .addToBackStack(getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // finish is overridden below, so once a search has run, the topic lists replace the data
        // set here.
        if (requestCode == REQUEST_TOPIC_SEARCH) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void finish() {
        // Overriding finish covers every close that goes through it, both back navigation and the
        // request result; before any search the result is left untouched.
        if (topicFragment != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("changedTopicList", topicFragment.getChangedTopics());
            bundle.putSerializable("deletedTopicList", topicFragment.getDeletedTopics());
            intent.putExtra("args", bundle);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
