package com.elnoren.mobile.chat.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendManager;

/** Hosts ConversationSelectFragment, whose arguments are this activity's extras. */
public class ConversationSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // Person chats are titled from the stored friends: they are fetched and stored, and the
        // picker reloads on the PersonLoadedEvent that follows.
        new FriendManager(this).refreshFriends(null);
        if (savedInstanceState == null) {
            ConversationSelectFragment fragment = new ConversationSelectFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
        }
    }
}
