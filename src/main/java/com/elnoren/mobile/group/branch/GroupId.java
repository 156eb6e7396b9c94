/*
 * Wraps one group or folder id string so it can pass between activities as a Parcelable. The
 * parcel holds only that string, written with writeString and read back with readString, so a null
 * id comes back as null.
 */
package com.elnoren.mobile.group.branch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 编辑界面之间传递的小组或文件夹 id；null 表示根目录。
 */
public class GroupId implements Parcelable {

    private final String id;

    public GroupId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<GroupId> CREATOR = new Creator<GroupId>() {
        @Override
        public GroupId createFromParcel(Parcel in) {
            return new GroupId(in.readString());
        }

        @Override
        public GroupId[] newArray(int size) {
            return new GroupId[size];
        }
    };
}
