package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a conversation list: a chat with a person (type 1), a group chat (type 2) or a
 * conversation folder (type 21, its FolderCache in tagObj, which is not parcelled).
 */
public class ConversationInfo implements Parcelable {
    private String id;
    private int type;
    private String title;
    private Object tagObj;

    public ConversationInfo() {
    }

    public ConversationInfo(String id, int type, String title) {
        this.id = id;
        this.type = type;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Object getTagObj() {
        return tagObj;
    }

    public void setTagObj(Object tagObj) {
        this.tagObj = tagObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(title);
    }

    public static final Creator<ConversationInfo> CREATOR = new Creator<ConversationInfo>() {
        @Override
        public ConversationInfo createFromParcel(Parcel in) {
            return new ConversationInfo(in.readString(), in.readInt(), in.readString());
        }

        @Override
        public ConversationInfo[] newArray(int size) {
            return new ConversationInfo[size];
        }
    };
}
