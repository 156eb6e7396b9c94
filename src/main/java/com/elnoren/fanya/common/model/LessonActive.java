/*
 * Exposes one activity's fields through getters only. As a Parcelable it writes itself whole as a
 * single Serializable, so otherinfo travels with it, since ActiveTopic is Serializable too.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One live activity of a lesson: a PPT slide (viewPicPath) that opens a topic (active_type "5",
 * otherinfo) or a web page (jurl); type "26" opens nothing.
 */
public class LessonActive implements Parcelable, Serializable {
    private String active_type;
    private String viewPicPath;
    private String jurl;
    private ActiveTopic otherinfo;

    public String getActive_type() {
        return active_type;
    }

    public String getViewPicPath() {
        return viewPicPath;
    }

    public String getJurl() {
        return jurl;
    }

    public ActiveTopic getOtherinfo() {
        return otherinfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The serialization covers all four fields at once; every field's type must stay
        // serializable or writing fails.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LessonActive> CREATOR = new Parcelable.Creator<LessonActive>() {
        @Override
        public LessonActive createFromParcel(Parcel source) {
            // Reads back the single object that writeToParcel wrote; no field-by-field order has
            // to be kept in step.
            return (LessonActive) source.readSerializable();
        }

        @Override
        public LessonActive[] newArray(int size) {
            return new LessonActive[size];
        }
    };
}
