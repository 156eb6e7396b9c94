package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

/** After a forward to the targets: the same as for attachments alone. */
class AttachmentsWithMessagesForwardCallback extends AttachmentsForwardCallback {

    AttachmentsWithMessagesForwardCallback(ConversationSelectFragment fragment, List<ConversationInfo> targets) {
        super(fragment, targets);
    }
}
