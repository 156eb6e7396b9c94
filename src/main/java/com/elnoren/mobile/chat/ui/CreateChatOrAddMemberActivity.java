/*
 * Confirms the start of a chat. It lists the show names of the chosen persons and a preview of
 * each message to be sent, one per line. Only the right button sets RESULT_OK; the left button
 * finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.TextMessageBody;
import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;

import java.util.ArrayList;

/**
 * 发起聊天：显示选中的人（"selPersonInfo"）和要发出的消息（"chatMessageBodyList"），确定后返回
 * RESULT_OK。
 */
public class CreateChatOrAddMemberActivity extends BaseActivity implements View.OnClickListener {
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_simple_page);
        ((TextView) findViewById(R.id.tvTitle)).setText("发起聊天");
        StringBuilder sb = new StringBuilder();
        SelPersonInfo sel = getIntent().getParcelableExtra("selPersonInfo");
        // Either extra may be absent; an absent one adds nothing to the text.
        if (sel != null) {
            for (ContactPersonInfo p : sel.getStaticPersonData()) {
                sb.append(p.getShowName()).append("\n");
            }
        }
        ArrayList<ChatMessageBody> bodies = getIntent().getParcelableArrayListExtra("chatMessageBodyList");
        if (bodies != null) {
            for (ChatMessageBody b : bodies) {
                // A text body shows its message. Any other body type is shown as "[图片]".
                sb.append(b.getMessageBody() instanceof TextMessageBody
                        ? ((TextMessageBody) b.getMessageBody()).getMessage() : "[图片]").append("\n");
            }
        }
        ((TextView) findViewById(R.id.tv_content)).setText(sb.toString());
        findViewById(R.id.btnLeft).setOnClickListener(this);
        okButton = (Button) findViewById(R.id.btnRight);
        okButton.setText("确定");
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the page, but only okButton sets a result.
        if (v == okButton) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
