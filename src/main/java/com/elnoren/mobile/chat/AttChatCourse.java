/*
 * Serializable course or live card taken from a chat attachment: a card type number plus its live
 * parameters, both read only.
 */
package com.elnoren.mobile.chat;

import com.elnoren.mobile.live.LiveParams;

import java.io.Serializable;

/**
 * 附件中的课程/直播卡片（attachmentType 对应的 att_chat_course 部分）；type 为卡片类型。
 */
public class AttChatCourse implements Serializable {

    private int type;
    private LiveParams liveParams;

    public int getType() {
        return type;
    }

    public LiveParams getLiveParams() {
        return liveParams;
    }
}
