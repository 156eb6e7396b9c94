/*
 * Forwards attachments and prepared message bodies to a list of conversations. setTargets has to
 * come before a forward call, because send reads the targets field on its worker thread; the three
 * public methods all go through send, with an empty list for whichever kind is missing. For each
 * target, attachments go first and then bodies, and each message passes through deliver, which
 * sets sender and receiver and picks group or single chat.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.common.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends message bodies and attachments to each target conversation through the chat SDK, off the
 * main thread; the callback is told on the main thread. An attachment goes as a text message
 * "[转发] title" carrying the attachment's JSON in its "attachment" attribute.
 */
public class MessageForwarder {

    public interface ForwardCallback {
        void onForwardFinished(boolean success);
    }

    private final Context context;
    private List<ConversationInfo> targets = new ArrayList<ConversationInfo>();

    public MessageForwarder(Context context) {
        this.context = context;
    }

    public void setTargets(List<ConversationInfo> targets) {
        // Stores a copy, so later changes to the caller's list do not change who receives a
        // forward.
        this.targets = new ArrayList<ConversationInfo>(targets);
    }

    public void forwardMessages(List<ChatMessageBody> bodies, ForwardCallback callback) {
        send(bodies, new ArrayList<Attachment>(), callback);
    }

    public void forwardAttachments(List<Attachment> attachments, ForwardCallback callback) {
        send(new ArrayList<ChatMessageBody>(), attachments, callback);
    }

    public void forwardAttachmentsWithMessages(List<Attachment> attachments, List<ChatMessageBody> bodies, ForwardCallback callback) {
        send(bodies, attachments, callback);
    }

    private void send(final List<ChatMessageBody> bodies, final List<Attachment> attachments, final ForwardCallback callback) {
        // The sender id is read once on the calling thread and used for every message of this
        // forward.
        final String me = LoginManager.getInstance(context).getCurrentUser().getId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    // setTargets replaces the field instead of changing the list, so a loop
                    // already running keeps going over the list it started with.
                    for (ConversationInfo target : targets) {
                        for (Attachment a : attachments) {
                            EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            msg.addBody(new TextMessageBody("[转发] " + a.getAtt_title()));
                            // The whole attachment travels as Gson JSON in this attribute; the
                            // text body carries only the title label.
                            msg.setAttribute("attachment", JsonUtils.getGson().toJson(a));
                            deliver(msg, target, me);
                        }
                        for (ChatMessageBody b : bodies) {
                            EMMessage msg = EMMessage.createSendMessage(b.getType());
                            // The same MessageBody object is attached to a fresh message for each
                            // target.
                            msg.addBody(b.getMessageBody());
                            deliver(msg, target, me);
                        }
                    }
                } catch (RuntimeException e) {
                    // A runtime failure ends the whole loop, and messages already sent stay sent.
                    // Example: three targets and a failure at the second; the first target got
                    // everything, the third gets nothing, and the callback only receives false.
                    ok = false;
                }
                // Copied into a final local so the inner Runnable can capture it.
                final boolean success = ok;
                // Posting to the main looper lets the callback update views; it is posted after a
                // failure too, so the callback runs once per forward.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onForwardFinished(success);
                    }
                });
            }
        }).start();
    }

    private static void deliver(EMMessage msg, ConversationInfo target, String me) {
        msg.setFrom(me);
        msg.setReceipt(target.getId());
        // Only type 2 is sent as a group chat; every other type, folder rows (21) included, goes
        // out as a single chat addressed to that id.
        msg.setChatType(target.getType() == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        EMChatManager.getInstance().sendMessage(msg);
    }
}
