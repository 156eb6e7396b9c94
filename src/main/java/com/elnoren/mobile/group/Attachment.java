/*
 * Holds one attachment of a topic, note or message and moves it between JSON, lists and Intents.
 * getAttachmentsFromJson turns a server JSON array into a list with the shared Gson. writeToParcel
 * and CREATOR carry an attachment through a Parcel as that same Gson JSON text, so every field
 * Gson writes survives the trip.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.chat.AttChatCourse;
import com.fanzhou.common.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题、笔记或消息中的附件，服务器以 JSON 数组保存；attachmentType 说明哪一部分有内容。
 */
public class Attachment implements Parcelable, Serializable {

    private int attachmentType;
    private AttChatCourse att_chat_course;
    /** A forwarded source (ForwardHelper): its title and the source itself as JSON. */
    private String att_title;
    private String att_source;

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAtt_title() {
        return att_title;
    }

    public void setAtt_title(String att_title) {
        this.att_title = att_title;
    }

    public String getAtt_source() {
        return att_source;
    }

    public void setAtt_source(String att_source) {
        this.att_source = att_source;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public AttChatCourse getAtt_chat_course() {
        return att_chat_course;
    }

    /** 空串或无法解析时返回空列表。 */
    public static ArrayList<Attachment> getAttachmentsFromJson(String json) {
        // list stays null for null, blank or unparsable input, and also when the text is a JSON
        // null. The return line then swaps in a new empty list, so callers never get null; for
        // example "  " fails the trim check and yields an empty list.
        ArrayList<Attachment> list = null;
        if (json != null && json.trim().length() > 0) {
            try {
                list = JsonUtils.getGson().fromJson(json, new TypeToken<ArrayList<Attachment>>() {
                }.getType());
            } catch (RuntimeException e) {
                // Only RuntimeException is caught, which covers Gson's syntax errors; the caller
                // gets an empty list instead of a crash.
                list = null;
            }
        }
        return list == null ? new ArrayList<Attachment>() : list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** 整个附件以 JSON 写入，内含的各部分不必各自实现 Parcelable。 */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes in as one string, so the reader must be the matching Gson call in
        // CREATOR below.
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            // Reads back the single string written by writeToParcel; fields Gson did not write
            // come back with their defaults.
            return JsonUtils.getGson().fromJson(in.readString(), Attachment.class);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
