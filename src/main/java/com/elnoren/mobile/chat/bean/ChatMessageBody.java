/*
 * Parcelable pair of a chat SDK message type and body, so a message waiting to be sent can be
 * passed between screens; both fields cross the parcel as Serializable values.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;

/** 要发送的一条消息：类型和消息体。 */
public class ChatMessageBody implements Parcelable {
    private EMMessage.Type type;
    private MessageBody messageBody;

    public ChatMessageBody() {
    }

    public EMMessage.Type getType() { return type; }
    public void setType(EMMessage.Type type) { this.type = type; }
    public MessageBody getMessageBody() { return messageBody; }
    public void setMessageBody(MessageBody messageBody) { this.messageBody = messageBody; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, type then body, must match the read order in createFromParcel or the
        // casts there fail.
        dest.writeSerializable(type);
        dest.writeSerializable(messageBody);
    }

    public static final Creator<ChatMessageBody> CREATOR = new Creator<ChatMessageBody>() {
        @Override
        public ChatMessageBody createFromParcel(Parcel in) {
            ChatMessageBody b = new ChatMessageBody();
            // Each cast restores what writeSerializable stored; a field that was null when written
            // reads back as null.
            b.type = (EMMessage.Type) in.readSerializable();
            b.messageBody = (MessageBody) in.readSerializable();
            return b;
        }

        @Override
        public ChatMessageBody[] newArray(int size) {
            return new ChatMessageBody[size];
        }
    };
}
