/*
 * Sends a friend request: it reads the target ID and a message, hands them to
 * FriendManager.addFriend, and reacts through the FriendOpListener callbacks it implements.
 * Success closes the screen with RESULT_OK; a pending or failed request only updates the state
 * text, so the user stays on the page.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendManager;
import com.fanzhou.util.ToastUtils;

/**
 * 添加好友：对方的 ID 和验证信息。加上了返回 RESULT_OK；对方需要验证时提示等待；被拒绝时留在本页。
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener, FriendManager.FriendOpListener {
    private EditText uidEdit;
    private EditText infoEdit;
    private Button addButton;
    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_add_friend);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.myfriend_addfriend);
        uidEdit = (EditText) findViewById(R.id.et_friend_uid);
        infoEdit = (EditText) findViewById(R.id.et_req_info);
        stateText = (TextView) findViewById(R.id.tv_state);
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other registered view is the back button, which just closes the screen.
        if (v != addButton) {
            finish();
            return;
        }
        String uid = uidEdit.getText().toString().trim();
        // The ID is trimmed first, so input of only spaces also counts as empty.
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.show(this, "请输入对方的ID");
            return;
        }
        // A new FriendManager per request; its outcome comes back to this activity's listener
        // methods.
        new FriendManager(this).addFriend(uid, "", infoEdit.getText().toString(), this);
    }

    @Override
    public void onAddSucceeded() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAddPending(String targetFriendId) {
        stateText.setText("已发送好友请求，等待 " + targetFriendId + " 验证");
    }

    @Override
    public void onAddFailed() {
        stateText.setText("添加失败");
    }

    /**
     * Update results do not apply to this screen and are ignored.
     */
    @Override
    public void onUpdateSucceeded() {
    }

    @Override
    public void onUpdateFailed() {
    }
}
