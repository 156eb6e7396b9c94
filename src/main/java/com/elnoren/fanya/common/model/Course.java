package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A course as the course service sends it (JSON field names). imageurl is a template with
 * {WIDTH}, {HEIGHT} and "origin"; creatorId is the user who teaches it.
 */
public class Course implements Parcelable, Serializable {
    public String id;
    public String name;
    public String imageurl;
    public int isfiled;
    public String teacherfactor;
    public String creatorId;
    public ArrayList<Clazz> clazzList;
    public List<Knowledge> chapterList;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Travels as one serialized value, classes and chapters included. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return (Course) source.readSerializable();
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
