/*
 * Loads contacts from the search-contacts URL with an empty keyword and lists them for multiple
 * choice, leaving out the current user, then builds the chat when the user confirms. Row i of the
 * list view is persons.get(i), and onClick relies on this to map checked rows back to contacts.
 * One pick gives a chat of type 1 keyed by that person's uid; several create a private group
 * through the chat SDK, giving type 2. The chat goes back to the caller as a ConversationInfo.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.task.DataLoadTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks contacts (extra "title") for a new chat: one person opens a chat with him, several a new
 * group chat of them and the user. Returns RESULT_OK once the chat exists, with the chat (a
 * ConversationInfo) under "conversation".
 */
public class SelPersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Multiple-choice list whose row positions match the indexes in persons.
     */
    private ListView listView;
    /**
     * Filled only by the load callback, in the same order as the adapter's names.
     */
    private final List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_select_person);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnRight).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_person);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Read once here so the callback can skip the user's own entry by uid.
        final String me = LoginManager.getInstance(this).getCurrentUser().getId();
        new DataLoadTask<ContactPersonInfo>(this, ApiUrls.getSearchContactsUrl("", 1, 100), null,
                ContactPersonInfo.class, new TaskCallback() {
            @Override
            public void onPostExecute(Object result) {
                // A null result, or a result code other than 1, leaves names empty, and an empty
                // adapter is still set.
                TDataList<ContactPersonInfo> data = (TDataList<ContactPersonInfo>) result;
                List<String> names = new ArrayList<String>();
                if (data != null && data.getResult() == 1) {
                    for (ContactPersonInfo p : data.getData().getList()) {
                        // persons and names always grow together, so skipping the current user
                        // here keeps their indexes in step.
                        if (!me.equals(p.getUid())) {
                            persons.add(p);
                            names.add(p.getShowName());
                        }
                    }
                }
                // The adapter is set unconditionally, so a failed load shows an empty list.
                listView.setAdapter(new ArrayAdapter<String>(SelPersonActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, names));
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        // Any click other than the right button, such as the left button, closes the page without
        // a result.
        if (v.getId() != R.id.btnRight) {
            finish();
            return;
        }
        List<ContactPersonInfo> picked = new ArrayList<ContactPersonInfo>();
        // This loops over persons rather than the list view, so before the load finishes nothing
        // is picked and the toast shows.
        for (int i = 0; i < persons.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(persons.get(i));
            }
        }
        if (picked.isEmpty()) {
            ToastUtils.showText(this, "请选择联系人");
            return;
        }
        ConversationInfo chat;
        // With one pick, the chat is keyed by that person's uid and titled with their shown name.
        if (picked.size() == 1) {
            EMChatManager.getInstance().getConversation(picked.get(0).getUid());
            chat = new ConversationInfo(picked.get(0).getUid(), 1, picked.get(0).getShowName());
        } else {
            // Slot 0 holds the current user, so members has picked.size()+1 entries; picks A and B
            // give [me, A, B].
            String[] members = new String[picked.size() + 1];
            StringBuilder name = new StringBuilder();
            members[0] = LoginManager.getInstance(this).getCurrentUser().getId();
            for (int i = 0; i < picked.size(); i++) {
                members[i + 1] = picked.get(i).getUid();
                // The group name joins the shown names with 、 and puts no separator before the
                // first, so A and B give A、B.
                name.append(i == 0 ? "" : "、").append(picked.get(i).getShowName());
            }
            // The new group's id and name become the chat's key and title.
            EMGroup group = EMGroupManager.getInstance().createPrivateGroup(name.toString(), "", members);
            chat = new ConversationInfo(group.getGroupId(), 2, group.getGroupName());
        }
        // The caller reads the chat from the conversation extra.
        setResult(RESULT_OK, new Intent().putExtra("conversation", chat));
        finish();
    }
}
