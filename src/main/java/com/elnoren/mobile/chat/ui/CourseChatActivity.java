package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;

/** The chat of a small class: shows the course and the chat group ("imGroupName") it is given. */
public class CourseChatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_simple_page);
        ChatCourseInfo info = (ChatCourseInfo) getIntent().getSerializableExtra("chatCourseInfo");
        ((TextView) findViewById(R.id.tvTitle)).setText(info.getCoursename());
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.course_class_chat_group,
                getIntent().getStringExtra("imGroupName")));
    }
}
