/*
 * onCreateView decides the mode from the arguments. If there is no group id and no bbsid, it shows
 * a user's own topics, each row with a delete button, plus search and reply buttons. Otherwise it
 * shows the group's topics. A ListLoader thread fills topics through handleLoadResult. A delete
 * tap starts a TopicDeleteTask thread, which comes back through handler to handleDeleteResult. The
 * topic is removed from the list and recorded in deletedTopics only when the server reports
 * success.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics of a group ("groupInfo", or "groupId"/"groupBBSId", optionally one "topicId") or, without
 * a group, the topics of "userInfo" (default: the logged-in user), which can be deleted.
 * "from" 1 with "searchContent" shows only matching topics, without a title bar.
 */
public class TopicListFragment extends Fragment implements View.OnClickListener, TopicAdapter.OnTopicActionListener,
        ListLoader.Receiver<Topic> {

    /**
     * Shared with the loader and the delete tasks; TopicDeleteTask posts itself back through it.
     */
    final Handler handler = new Handler();
    final List<Topic> topics = new ArrayList<Topic>();
    private final ArrayList<Topic> changedTopics = new ArrayList<Topic>();
    /**
     * Holds each topic whose delete the server confirmed, for callers that read getDeletedTopics.
     */
    private final ArrayList<Topic> deletedTopics = new ArrayList<Topic>();
    private TopicAdapter adapter;
    private TextView emptyView;
    private View loadingView;
    private boolean myTopics;

    public static TopicListFragment newInstance(Bundle args) {
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Group group = args.getParcelable("groupInfo");
        // A "groupInfo" object wins over the separate "groupId" and "groupBBSId" keys.
        String groupId = group != null ? group.getId() : args.getString("groupId");
        String bbsid = group != null ? group.getBbsid() : args.getString("groupBBSId");
        String keyword = args.getString("searchContent");
        // Example: "groupId" set but "groupBBSId" missing still counts as a group list. Only both
        // empty switch to the user's own topics.
        myTopics = StringUtils.isEmpty(groupId) && StringUtils.isEmpty(bbsid);
        boolean search = args.getInt("from") == 1;

        emptyView = (TextView) view.findViewById(R.id.tvEmpty);
        loadingView = view.findViewById(R.id.pbLoading);
        ListView listView = (ListView) view.findViewById(R.id.lvTopic);
        adapter = new TopicAdapter(getActivity(), topics);
        // Only the user's own topics get a delete button on each row.
        if (myTopics) {
            adapter.setAction(getString(R.string.topic_delete), this);
        }
        listView.setAdapter(adapter);

        view.findViewById(R.id.viewToolbar).setVisibility(search ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btnLeft).setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.tvTitle);
        if (myTopics) {
            title.setText(R.string.topic_my_topics);
            View searchButton = view.findViewById(R.id.btnRight);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(this);
            View replyButton = view.findViewById(R.id.btnReply);
            replyButton.setVisibility(View.VISIBLE);
            replyButton.setOnClickListener(this);
        } else {
            title.setText(group != null ? group.getName() : args.getString("title", getString(R.string.topic_group_topics)));
        }

        String url;
        if (myTopics) {
            // A missing "userInfo" falls back to the logged-in user.
            UserInfo user = (UserInfo) args.getSerializable("userInfo");
            if (user == null) {
                user = LoginManager.getInstance(getActivity()).getCurrentUser();
            }
            url = ApiUrls.getMyTopicListUrl(user.getId(), keyword);
        } else {
            // A missing "topicId" reads as 0.
            url = ApiUrls.getGroupTopicListUrl(groupId, bbsid, args.getInt("topicId"), keyword);
        }
        loadingView.setVisibility(View.VISIBLE);
        new Thread(new ListLoader<Topic>(this, handler, url, new TypeToken<List<Topic>>() {
        }.getType())).start();
        return view;
    }

    @Override
    public void handleLoadResult(ListLoader<Topic> loader) {
        // The load can finish after the fragment is detached. In that case nothing is touched.
        if (!isAdded()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // A null list means failure: a toast shows the error and the current topics stay. An empty
        // list clears them.
        if (loader.list == null) {
            ToastUtils.showText(getActivity(), loader.error);
        } else {
            topics.clear();
            topics.addAll(loader.list);
            adapter.notifyDataSetChanged();
        }
        emptyView.setText(R.string.topic_empty);
        emptyView.setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTopicAction(View anchor, int position) {
        Topic topic = topics.get(position);
        String uid = LoginManager.getInstance(getActivity()).getCurrentUser().getId();
        // Each tap starts its own request. The row stays visible until the server confirms the
        // delete.
        new Thread(new TopicDeleteTask(this, topic, ApiUrls.getDeleteTopicUrl(uid, topic.getId()))).start();
    }

    final void handleDeleteResult(TopicDeleteTask task) {
        if (!isAdded()) {
            return;
        }
        if (task.succeeded) {
            // Rows shift after removal; notifyDataSetChanged rebinds each row's button with its
            // new position.
            topics.remove(task.topic);
            deletedTopics.add(task.topic);
            adapter.notifyDataSetChanged();
            // The empty text was already set by handleLoadResult, so only visibility needs to
            // change here.
            emptyView.setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            ToastUtils.showText(getActivity(), task.message);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.btnRight) {
            Intent intent = new Intent(getActivity(), MyTopicSearchActivity.class);
            Bundle args = new Bundle();
            // Passes on the same "userInfo" this list was built from, which may be null, so the
            // search screen gets the same user.
            args.putSerializable("userInfo", getArguments() == null ? null : getArguments().getSerializable("userInfo"));
            intent.putExtra("args", args);
            startActivity(intent);
        } else if (v.getId() == R.id.btnReply) {
            // Reply search is opened with no arguments.
            startActivity(new Intent(getActivity(), MyReplySearcherActivity.class));
        }
    }

    public ArrayList<Topic> getChangedTopics() {
        return changedTopics;
    }

    public ArrayList<Topic> getDeletedTopics() {
        return deletedTopics;
    }
}
