/*
 * Holds a group's thumbnail and cover image URLs with the cover size. The Parcel form writes
 * litimg, imgUrl, width and height in that order, and createFromParcel reads them back the same
 * way.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小组的 logo_img：缩略图 litimg 和封面大图 imgUrl 及其尺寸。
 */
public class GroupImage implements Parcelable {

    private String litimg;
    private String imgUrl;
    /**
     * width and height stay 0 when the JSON omits them.
     */
    private int width;
    private int height;

    public String getLitimg() {
        return litimg;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(litimg);
        dest.writeString(imgUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<GroupImage> CREATOR = new Creator<GroupImage>() {
        @Override
        public GroupImage createFromParcel(Parcel in) {
            // Fields are assigned directly because the class has no setters; the order matches
            // writeToParcel.
            GroupImage image = new GroupImage();
            image.litimg = in.readString();
            image.imgUrl = in.readString();
            image.width = in.readInt();
            image.height = in.readInt();
            return image;
        }

        @Override
        public GroupImage[] newArray(int size) {
            return new GroupImage[size];
        }
    };
}
