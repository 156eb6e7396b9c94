/*
 * Creates or renames a friend group on the server: without a "friendGroup" extra it sends an empty
 * gid, otherwise the passed group's id. The save runs as a PostLoadTask whose SaveCallback, on
 * success, updates FriendManager's in-memory groups and returns the saved group to the caller.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.task.PostLoadTask;
import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

/**
 * 新建分组，或改名（extra "friendGroup"）：保存到服务器后返回 RESULT_OK 和 "friendGroup"。
 */
public class BuildFriendsGroupActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    private Button saveButton;
    private FriendGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_build_group);
        // Null when started for a new group; this one value picks the title, the prefilled name
        // and the gid sent on save.
        group = getIntent().getParcelableExtra("friendGroup");
        ((TextView) findViewById(R.id.tvTitle)).setText(group == null ? "新建分组" : "编辑分组");
        nameEdit = (EditText) findViewById(R.id.et_group_name);
        if (group != null) {
            nameEdit.setText(group.getName());
        }
        saveButton = (Button) findViewById(R.id.btnRight);
        saveButton.setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left button, and any click other than save, closes the screen without saving.
        if (v != saveButton) {
            finish();
            return;
        }
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "请输入分组名称");
            return;
        }
        // An empty gid is sent for a new group, the group's own id for a rename.
        String gid = group == null ? "" : group.getId();
        new PostLoadTask<FriendGroup>(this, ApiUrls.getSaveFriendGroupUrl(),
                ApiUrls.buildParams(new String[]{"uid", "gid", "name"},
                        new Object[]{LoginManager.getInstance(this).getUid(), gid, name}),
                FriendGroup.class, new SaveCallback()).execute();
    }

    class SaveCallback extends TaskCallbackAdapter {
        @Override
        @SuppressWarnings("unchecked")
        public void onPostExecute(Object result) {
            TMsg<FriendGroup> msg = (TMsg<FriendGroup>) result;
            // A null result or any result other than 1 counts as failure: the server's error text,
            // or a generic message when there is no result, is shown and the screen stays open.
            if (msg == null || msg.getResult() != 1) {
                ToastUtils.show(BuildFriendsGroupActivity.this, msg == null ? "保存失败" : msg.getErrorMsg());
                return;
            }
            FriendGroup saved = msg.getMsg();
            FriendManager fm = new FriendManager(BuildFriendsGroupActivity.this);
            // The id returned by the server decides between renaming the group object
            // FriendManager returns and adding the saved group to FriendManager.
            FriendGroup old = fm.getFriendGroupById(saved.getId());
            if (old != null) {
                old.setName(saved.getName());
            } else {
                fm.addFriendGroup(saved);
            }
            // The caller gets the group as returned by the server, not the locally edited object.
            setResult(RESULT_OK, new Intent().putExtra("friendGroup", saved));
            finish();
        }
    }
}
