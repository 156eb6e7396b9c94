/*
 * onCreateView sets up the views and starts a ListLoader on a new thread, giving it this fragment
 * as receiver along with the handler. The loaded replies come back through handleLoadResult, which
 * rebuilds the string rows shown by a plain ArrayAdapter. Each onCreateView starts a fresh load.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Reply;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's replies; "from" 1 with "searchContent" shows only matching replies, without
 * a title bar.
 */
public class ReplyListFragment extends Fragment implements View.OnClickListener, ListLoader.Receiver<Reply> {

    final Handler handler = new Handler();
    /**
     * Backs the ArrayAdapter directly, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private View loadingView;

    public static ReplyListFragment newInstance(Bundle args) {
        ReplyListFragment fragment = new ReplyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
        // Missing arguments act as an empty bundle: "from" reads 0, so the title bar shows, and
        // "searchContent" is null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        view.findViewById(R.id.viewToolbar).setVisibility(args.getInt("from") == 1 ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.topic_my_replies);
        view.findViewById(R.id.btnLeft).setOnClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.tvEmpty);
        loadingView = view.findViewById(R.id.pbLoading);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
        ((ListView) view.findViewById(R.id.lvTopic)).setAdapter(adapter);
        String uid = LoginManager.getInstance(getActivity()).getCurrentUser().getId();
        loadingView.setVisibility(View.VISIBLE);
        new Thread(new ListLoader<Reply>(this, handler, ApiUrls.getMyReplyListUrl(uid, args.getString("searchContent")),
                new TypeToken<List<Reply>>() {
                }.getType())).start();
        return view;
    }

    @Override
    public void handleLoadResult(ListLoader<Reply> loader) {
        // The result can arrive after the fragment is detached. In that case no view is touched
        // and getActivity is not used.
        if (!isAdded()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // A null list means the load failed: a toast shows loader.error and the old rows stay. An
        // empty list is a success that clears them.
        if (loader.list == null) {
            ToastUtils.showText(getActivity(), loader.error);
        } else {
            rows.clear();
            for (Reply reply : loader.list) {
                // Each row has two lines: the reply text, then the topic it answers, formatted by
                // topic_reply_to.
                rows.add(reply.getContent() + "\n" + getString(R.string.topic_reply_to, reply.getTopic_title()));
            }
            adapter.notifyDataSetChanged();
        }
        // The empty text is set only after a load finishes, so it never shows while loading. It
        // also shows after a failure that leaves no rows.
        emptyView.setText(R.string.topic_reply_empty);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only btnLeft is wired to this listener.
        getActivity().onBackPressed();
    }
}
