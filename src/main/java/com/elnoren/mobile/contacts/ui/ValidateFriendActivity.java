/*
 * Shows one friend by display name, or by raw id when no local contact is found, and on confirm
 * either deletes that friend or sends an add-friend request through FriendManager. The
 * removeFriend extra picks the mode, the title and the button text. Both requests report through
 * ResultCallback, which closes the page with RESULT_OK only when the result is the Integer 1; any
 * other result leaves the page open for another try.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FriendManager;
import com.fanzhou.task.TaskCallbackAdapter;

/**
 * 好友关系：extra "friendid"，"removeFriend" 为 true 时删除这个好友（先确认），否则通过对方的好友
 * 验证。成功返回 RESULT_OK。
 */
public class ValidateFriendActivity extends BaseActivity implements View.OnClickListener {
    private String friendId;
    private boolean removeFriend;
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_simple_page);
        friendId = getIntent().getStringExtra("friendid");
        removeFriend = getIntent().getBooleanExtra("removeFriend", false);
        // A null lookup makes the content line show the friend id itself.
        ContactPersonInfo person = FriendManager.getContactByUid(friendId);
        ((TextView) findViewById(R.id.tvTitle)).setText(removeFriend ? "删除好友" : "好友验证");
        ((TextView) findViewById(R.id.tv_content)).setText(person == null ? friendId : person.getShowName());
        actionButton = (Button) findViewById(R.id.btnRight);
        actionButton.setText(removeFriend ? "删除" : "通过验证");
        actionButton.setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view is compared by reference with the right button, so the left button, or any
        // other view, just closes the page without a result.
        if (v != actionButton) {
            finish();
            return;
        }
        // A new manager is made on each click, so repeated taps can each start their own request.
        FriendManager fm = new FriendManager(this);
        if (removeFriend) {
            fm.confirmDeleteFriend(friendId, new ResultCallback());
        } else {
            fm.requestAddFriend(friendId, "", new ResultCallback());
        }
    }

    class ResultCallback extends TaskCallbackAdapter {
        @Override
        public void onPostExecute(Object result) {
            // Integer.valueOf(1).equals is false for null and for non-Integer values such as a
            // Long 1, so only an Integer 1 counts as success.
            if (Integer.valueOf(1).equals(result)) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
