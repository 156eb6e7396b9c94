package com.elnoren.mobile.chat;

/**
 * 附件中的课程/直播卡片（attachmentType 对应的 att_chat_course 部分）；type 为卡片类型。
 */
public class AttChatCourse {

    private int type;

    public int getType() {
        return type;
    }
}
