package com.elnoren.mobile.chat.manager;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.db.ContactDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list from the chat SDK: group chats titled by the group's name, chats with a
 * person by the contact's name; conversations inside a folder are shown as that folder's row.
 */
public class ConversationManager {
    private final Context context;

    public ConversationManager(Context context) {
        this.context = context;
    }

    /** With folder null: the folders and the conversations in none; else the folder's conversations. */
    public List<ConversationInfo> getConversations(ConversationFolderManager.FolderCache folder) {
        List<ConversationInfo> list = new ArrayList<ConversationInfo>();
        List<String> inFolders = new ArrayList<String>();
        if (folder == null) {
            for (ConversationFolderManager.FolderCache f : new ConversationFolderManager(context).getFolders()) {
                ConversationInfo row = new ConversationInfo(f.getId(), 21, f.getName());
                row.setTagObj(f);
                list.add(row);
                inFolders.addAll(f.getConversationIds());
            }
        }
        for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
            String id = c.getUserName();
            if (folder != null ? !folder.getConversationIds().contains(id) : inFolders.contains(id)) {
                continue;
            }
            EMGroup group = EMGroupManager.getInstance().getGroup(id);
            if (group != null) {
                list.add(new ConversationInfo(id, 2, group.getGroupName()));
            } else {
                ContactPersonInfo p = ContactDao.getInstance(context).queryByUid(id);
                list.add(new ConversationInfo(id, 1, p == null ? id : p.getShowName()));
            }
        }
        return list;
    }
}
