/*
 * Packs the group and topic keys into one "args" bundle, the form that TopicListActivity hands to
 * TopicListFragment. The fragment reads groupId, groupBBSId, title and topicId from it.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Builds the intent that opens one topic of a group.
 */
public class TopicIntentFactory {
    public static Intent buildTopicIntent(Context context, String groupId, String bbsid, String title, int topicId) {
        Intent intent = new Intent(context, TopicListActivity.class);
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putString("groupBBSId", bbsid);
        args.putString("title", title);
        args.putInt("topicId", topicId);
        intent.putExtra("args", args);
        return intent;
    }
}
