package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A class of a course: chatid is its chat group, bbsid its discussion board; course is filled
 * when the class is loaded on its own (with the chapters in course.chapterList).
 */
public class Clazz implements Parcelable, Serializable {
    public String id;
    public String name;
    public String chatid;
    public String bbsid;
    public int unReadNum;
    public long lastUnreadTime;
    public Course course;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<Clazz> CREATOR = new Parcelable.Creator<Clazz>() {
        @Override
        public Clazz createFromParcel(Parcel source) {
            return (Clazz) source.readSerializable();
        }

        @Override
        public Clazz[] newArray(int size) {
            return new Clazz[size];
        }
    };
}
