/*
 * Shows one group passed in the "args" bundle, lets the user rename it and toggle whether its
 * messages are suppressed, and links to its resource list and, when the group carries auth info,
 * to its resource folders screen. The suppress state is read from GroupManager when the screen
 * opens and is written back on each user toggle; a server answer that disagrees rolls the box
 * back. A successful rename updates the shared group object and stores it as the activity result,
 * which the caller receives when the screen is left, because rename does not finish the activity.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupHelper;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * 小组详情（extra "args" 中的 "group"）：改名（成功后以 "group" 返回）和屏蔽消息提醒。
 */
public class GroupInfoActivity extends BaseActivity {

    /**
     * onCreate requires the intent to carry "args" with a "group" entry; the rename callback
     * changes this same object, so the result intent carries the new name.
     */
    private Group group;
    private EditText nameInput;
    private TextView titleView;
    private CheckBox suppressBox;
    /**
     * Sends each user toggle to the server; showSuppressed detaches it while setting the box from
     * code, so those changes are not sent back.
     */
    private final CompoundButton.OnCheckedChangeListener suppressListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setSuppressTip(isChecked);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        group = getIntent().getBundleExtra("args").getParcelable("group");
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(group.getName());
        nameInput = (EditText) findViewById(R.id.etName);
        nameInput.setText(group.getName());
        ((TextView) findViewById(R.id.tvMemberCount)).setText(getString(R.string.group_member_count, group.getMem_count()));
        suppressBox = (CheckBox) findViewById(R.id.cbSuppressTip);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnRename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename();
            }
        });
        findViewById(R.id.btnGroupRes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupHelper.openResourceList(GroupInfoActivity.this, group.getId(), group.getBbsid(), group.getName());
            }
        });
        // 从资料列表进来的小组带着 /apis/group/info 给的权限，才能管理资料文件夹
        if (group.getGroupAuth() != null) {
            View folders = findViewById(R.id.btnGroupResFolders);
            folders.setVisibility(View.VISIBLE);
            folders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putParcelable("groupInfo", group);
                    startActivity(new Intent(GroupInfoActivity.this, GroupResourceListActivity.class).putExtra("args", args));
                }
            });
        }
        // The box starts with no listener, so taps made before the query answers send nothing; the
        // answer sets the box to the server's state and only then wires the listener.
        GroupManager.getInstance(this).querySuppressTip(this, group.getId(), new Handler(), this,
                new GroupManager.OnSuppressTipQueryListener() {
                    @Override
                    public void onResult(boolean suppressed) {
                        showSuppressed(suppressed);
                        suppressBox.setOnCheckedChangeListener(suppressListener);
                    }
                });
    }

    private void showSuppressed(boolean suppressed) {
        // Detaching first keeps setChecked from firing suppressListener, which would send the
        // state just received back to the server as a new request.
        suppressBox.setOnCheckedChangeListener(null);
        suppressBox.setChecked(suppressed);
        suppressBox.setOnCheckedChangeListener(suppressListener);
    }

    void setSuppressTip(final boolean suppress) {
        GroupManager.getInstance(this).setSuppressTip(this, group.getId(), suppress, this,
                new GroupManager.OnSuppressTipSetListener() {
                    @Override
                    public void onResult(boolean suppressed) {
                        // The listener reports the state the server ended with; when it differs
                        // from the one asked for, the box is put back and a failure toast is
                        // shown. Example: the user checks the box (suppress true), the server
                        // answers false, and the box is unchecked again.
                        if (suppressed != suppress) {
                            showSuppressed(suppressed);
                            ToastUtils.showText(GroupInfoActivity.this, getString(R.string.group_op_failure));
                        }
                    }
                });
    }

    void rename() {
        // Trimmed, so a name made only of spaces counts as empty and shows the hint instead of
        // sending a request.
        final String name = nameInput.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showText(this, getString(R.string.group_name_hint));
            return;
        }
        String url = ApiUrls.getRenameGroupUrl(group.getId(), name, LoginManager.getInstance(this).getCurrentUser().getId());
        // A null type means only the status and message are parsed; the message is toasted
        // whatever the status.
        GroupRequest.get(this, url, null, false, new GroupRequest.Callback() {
            @Override
            public void onResult(Result result) {
                ToastUtils.showText(GroupInfoActivity.this, result.getMessage());
                // Only status 1 counts as success. The activity stays open, so the RESULT_OK
                // intent is handed back when the user leaves, and a later successful rename
                // replaces it.
                if (result.getStatus() == 1) {
                    group.setName(name);
                    titleView.setText(name);
                    setResult(Activity.RESULT_OK, new Intent().putExtra("group", group));
                }
            }
        });
    }
}
