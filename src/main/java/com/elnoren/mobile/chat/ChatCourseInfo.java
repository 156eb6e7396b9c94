/*
 * Serializable bundle a class chat screen is handed: setters fill the chat and board ids, class
 * and course ids, course name, teacher flag, factor and image URL, and only the chat id and course
 * name can be read back.
 */
package com.elnoren.mobile.chat;

import java.io.Serializable;

/** What a class chat screen is told of its class: chat group, board, course, and whether the user teaches it. */
public class ChatCourseInfo implements Serializable {
    /**
     * Ids are kept as plain strings and stay null until their setter is called.
     */
    private String bbsid;
    private String chatid;
    private boolean isTeacher;
    private String classid;
    private String courseid;
    private String coursename;
    private String teacherfactor;
    private String imageUrl;

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public String getChatid() {
        return chatid;
    }

    /**
     * The setter is named setIsTeacher, so code looking for setTeacher will not find it.
     */
    public void setIsTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setTeacherfactor(String teacherfactor) {
        this.teacherfactor = teacherfactor;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
