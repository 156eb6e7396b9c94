/*
 * Hosts TopicListFragment with the intent's "args" bundle and, when leaving, returns the
 * fragment's changed and deleted topic lists to the caller in an "args" bundle.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.R;

/**
 * 我的话题列表界面层
 */

public class MyTopicListActivity extends BaseGroupActivity {

    private TopicListFragment topicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        topicFragment = TopicListFragment.newInstance(getIntent().getBundleExtra("args"));
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, topicFragment).commit();
    }

    @Override
    protected void handleBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so it is in place when the activity closes; with no
        // fragment, finish still runs but no result is set.
        if (topicFragment != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("changedTopicList", topicFragment.getChangedTopics());
            bundle.putSerializable("deletedTopicList", topicFragment.getDeletedTopics());
            intent.putExtra("args", bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
