/*
 * Passes a chosen list of persons to another screen through one static list, while the Parcelable
 * object itself carries no data; whichever instance is read, it sees the list that was set last.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** 选中的人员，列表放在静态处传给下一个页面，不写进 Parcel。 */
public class SelPersonInfo implements Parcelable {
    private static List<ContactPersonInfo> staticPersonData = new ArrayList<ContactPersonInfo>();

    public void setStaticPersonData(List<ContactPersonInfo> persons) {
        // Stores a copy, so later changes to the caller's list do not reach the stored one.
        staticPersonData = new ArrayList<ContactPersonInfo>(persons);
    }

    public List<ContactPersonInfo> getStaticPersonData() {
        // Returns the stored list itself, not a copy.
        return staticPersonData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<SelPersonInfo> CREATOR = new Creator<SelPersonInfo>() {
        @Override
        public SelPersonInfo createFromParcel(Parcel in) {
            // A rebuilt instance reads the same static list, since writeToParcel writes nothing.
            return new SelPersonInfo();
        }

        @Override
        public SelPersonInfo[] newArray(int size) {
            return new SelPersonInfo[size];
        }
    };
}
