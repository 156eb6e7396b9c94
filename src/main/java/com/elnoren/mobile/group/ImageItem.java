/*
 * Wraps one local image path so a picked image can travel in an Intent; the Parcel holds only the
 * path string.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的一张本地图片。
 */
public class ImageItem implements Parcelable {

    private String imagePath;

    /**
     * Leaves imagePath null until setImagePath is called.
     */
    public ImageItem() {
    }

    public ImageItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            // Reads back the single string from writeToParcel; a null path comes back as null.
            return new ImageItem(in.readString());
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
