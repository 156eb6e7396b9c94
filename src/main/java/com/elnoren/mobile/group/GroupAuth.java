/*
 * Holds the current user's data-folder permissions in a group, with no setters. The Parcel form
 * writes and reads the four ints in the same order, so reordering one side would swap permissions.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前用户在小组中的权限，1 为允许：新建、修改、删除资料文件夹，添加资料。
 */
public class GroupAuth implements Parcelable {

    /**
     * Each flag is an int compared against 1 by callers; a key missing from the JSON leaves 0.
     */
    private int addDataFolder;
    private int modifyDataFolder;
    private int delDataFolder;
    private int addData;

    public GroupAuth() {
    }

    public int getAddDataFolder() {
        return addDataFolder;
    }

    public int getModifyDataFolder() {
        return modifyDataFolder;
    }

    public int getDelDataFolder() {
        return delDataFolder;
    }

    public int getAddData() {
        return addData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(addDataFolder);
        dest.writeInt(modifyDataFolder);
        dest.writeInt(delDataFolder);
        dest.writeInt(addData);
    }

    public static final Creator<GroupAuth> CREATOR = new Creator<GroupAuth>() {
        @Override
        public GroupAuth createFromParcel(Parcel in) {
            // Builds through the empty constructor and sets the private fields directly, since the
            // class has no setters.
            GroupAuth auth = new GroupAuth();
            auth.addDataFolder = in.readInt();
            auth.modifyDataFolder = in.readInt();
            auth.delDataFolder = in.readInt();
            auth.addData = in.readInt();
            return auth;
        }

        @Override
        public GroupAuth[] newArray(int size) {
            return new GroupAuth[size];
        }
    };
}
