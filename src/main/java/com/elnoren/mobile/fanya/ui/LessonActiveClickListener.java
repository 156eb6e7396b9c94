package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.fanya.common.model.ActiveTopic;
import com.elnoren.mobile.group.branch.GroupHelper;
import com.elnoren.mobile.group.ui.TopicIntentFactory;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.util.StringUtils;

class LessonActiveClickListener implements View.OnClickListener {
    final PptLiveFragment fragment;

    LessonActiveClickListener(PptLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Type "26" is ignored on click; every other type except "5" opens jurl in a web viewer.
        if (!StringUtils.isEqual(fragment.active.getActive_type(), "26")) {
            if (StringUtils.isEqual(fragment.active.getActive_type(), "5")) {
                ActiveTopic topic = fragment.active.getOtherinfo();
                // No topic info means the click does nothing.
                if (topic != null) {
                    String bbsid = topic.getXzid();
                    String topicId = topic.getHtid();
                    int topicType = topic.getType();
                    // sfbt 1 opens the single topic directly.
                    if (topic.getSfbt() == 1) {
                        // htid must parse as an integer, or Integer.valueOf throws
                        // NumberFormatException, including on null.
                        Intent intent = TopicIntentFactory.buildTopicIntent(fragment.activity, null, bbsid, null, Integer.valueOf(topicId));
                        fragment.activity.startActivity(intent);
                    } else {
                        // Topic type 2 opens it as a task topic; anything else opens the topic
                        // list.
                        if (topicType == 2) {
                            GroupHelper.openTaskTopic(fragment.activity, null, bbsid, null);
                        } else {
                            Intent intent = new Intent(fragment.activity, TopicListActivity.class);
                            Bundle args = new Bundle();
                            args.putString("groupId", null);
                            args.putString("groupBBSId", bbsid);
                            args.putInt("from", 4);
                            // hideRight is only set when a BBS id is present.
                            if (!StringUtils.isEmpty(bbsid)) {
                                args.putBoolean("hideRight", true);
                            }
                            intent.putExtra("args", args);
                            fragment.activity.startActivity(intent);
                        }
                    }
                }
            } else {
                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(2);
                String url = fragment.active.getJurl();
                // An empty jurl makes the click do nothing.
                if (!StringUtils.isEmpty(url)) {
                    LoginManager loginManager = LoginManager.getInstance(fragment.activity);
                    String tid = loginManager.getTid();
                    String uid = loginManager.getUid();
                    // Adds "&" if the URL already has a query string, else "?". For example,
                    // "a?x=1" becomes "a?x=1&tid=…&uid=…".
                    String link = url.contains("?") ? url + "&" : url + "?";
                    link += "tid=" + tid + "&uid=" + uid;
                    params.setUrl(link);
                    params.setTitle("");
                    Intent intent = new Intent(fragment.getActivity(), WebAppCommonViewer.class);
                    intent.putExtra("webViewerParams", params);
                    fragment.getActivity().startActivity(intent);
                }
            }


        }
    }
}
