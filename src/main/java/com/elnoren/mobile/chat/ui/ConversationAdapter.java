/*
 * Holds only the callback contract through which a conversation list reports what the user did to
 * a row, a conversation or a folder. ConversationSelectAdapter calls onConversationSelect from its
 * check boxes.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ConversationFolder;

/** What a conversation list reports from its rows. */
public class ConversationAdapter {

    public interface ConversationActionListener {
        void onConversationClick(ConversationInfo info);

        void onConversationLongClick(ConversationInfo info);

        void onConversationAvatarClick(ConversationInfo info);

        void onConversationDelete(ConversationInfo conversation);

        void onConversationChecked(ConversationInfo info, boolean checked);

        void onConversationPin(ConversationInfo info);

        void onConversationSelect(ConversationInfo info);

        void onFolderClick(ConversationFolder folder);
    }
}
