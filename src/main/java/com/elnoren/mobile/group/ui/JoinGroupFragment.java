/*
 * Reuses GroupListFragment's list in join mode and adds a keyword bar on top. A search sends the
 * trimmed keyword and the current user id, and the answer is parsed as a list of Group. On status
 * 1 the list goes to showGroups; any other status toasts the server's message.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupListFragment;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * 加入小组：按名称在服务器上查找小组，未加入的（check 为 1）可以“申请加入”。
 */
public class JoinGroupFragment extends GroupListFragment {

    private EditText keywordInput;

    public static JoinGroupFragment newInstance(Bundle args) {
        // Copies the caller's bundle so that setting "mode" does not change it; null args give an
        // empty bundle.
        Bundle bundle = args == null ? new Bundle() : new Bundle(args);
        bundle.putInt("mode", MODE_JOIN);
        JoinGroupFragment fragment = new JoinGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.menu_group_list_join);
        // joinBar comes from the superclass view and is shown only here.
        joinBar.setVisibility(View.VISIBLE);
        keywordInput = (EditText) view.findViewById(R.id.etJoinKeyword);
        view.findViewById(R.id.btnJoinSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findGroups(keywordInput.getText().toString().trim());
            }
        });
        return view;
    }

    void findGroups(String keyword) {
        // The keyword arrives trimmed, so blank input shows the hint and sends nothing.
        if (keyword.isEmpty()) {
            ToastUtils.showText(getActivity(), getString(R.string.group_join_hint));
            return;
        }
        showLoading(true);
        String url = ApiUrls.getSearchGroupUrl(keyword, LoginManager.getInstance(getActivity()).getCurrentUser().getId());
        GroupRequest.get(getActivity(), url, Group.class, true, new GroupRequest.Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Result result) {
                // Results can arrive after the fragment is gone; returning early skips every UI
                // call, including hiding the loading state.
                if (!isAdded()) {
                    return;
                }
                showLoading(false);
                if (result.getStatus() == 1) {
                    showGroups((List<Group>) result.getData());
                } else {
                    ToastUtils.showText(getActivity(), result.getMessage());
                }
            }
        });
    }
}
