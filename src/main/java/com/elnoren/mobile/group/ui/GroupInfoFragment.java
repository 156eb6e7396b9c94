/*
 * Creates a group. The trimmed name and an optional folder id from the arguments go into the
 * create URL with the current user's id, and the server's answer is parsed as a Group. The
 * server's message is toasted on any answer; on success the host activity gets RESULT_OK with that
 * group and is finished.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * 创建小组：输入名称，服务器建好后以 "group" 返回（参数 "folderId" 为所在文件夹）。
 */
public class GroupInfoFragment extends BaseFragment2 {

    private EditText nameInput;

    /**
     * args may be null; createGroup then sends no folder id.
     */
    public static GroupInfoFragment newInstance(Bundle args) {
        GroupInfoFragment fragment = new GroupInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_group, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.menu_group_list_new_group);
        nameInput = (EditText) view.findViewById(R.id.etGroupName);
        view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGroup();
            }
        });
        return view;
    }

    void createGroup() {
        String name = nameInput.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showText(context, getString(R.string.group_name_hint));
            return;
        }
        // Null when the fragment was made without arguments or they hold no "folderId"; the URL
        // builder receives it as is.
        String folderId = getArguments() == null ? null : getArguments().getString("folderId");
        String url = ApiUrls.getCreateGroupUrl(name, folderId, LoginManager.getInstance(context).getCurrentUser().getId());
        GroupRequest.get(context, url, Group.class, false, new GroupRequest.Callback() {
            @Override
            public void onResult(Result result) {
                // The answer comes back on the main thread, possibly after the fragment was
                // removed; without this check getActivity() could be null and the setResult and
                // finish calls would fail.
                if (!isAdded()) {
                    return;
                }
                ToastUtils.showText(context, result.getMessage());
                if (result.getStatus() == 1) {
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("group", (Group) result.getData()));
                    getActivity().finish();
                }
            }
        });
    }
}
