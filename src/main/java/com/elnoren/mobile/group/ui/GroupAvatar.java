/*
 * An image view that shows a group's picture, loaded through ErrorUtils.loadImage. avatarType is
 * stored and returned here but is not used to choose the picture.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fanzhou.util.ErrorUtils;

import java.util.List;

/**
 * A group's picture: its logo (type 1), or the first of its members' photos (type 0).
 */
public class GroupAvatar extends ImageView {
    private int avatarType;

    public GroupAvatar(Context context) {
        super(context);
    }

    public GroupAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        ErrorUtils.loadImage(getContext(), this, url);
    }

    /**
     * A null or empty list leaves the current image unchanged; otherwise only the first URL is
     * loaded.
     */
    public void setImage(List<String> photoList) {
        if (photoList != null && !photoList.isEmpty()) {
            setImage(photoList.get(0));
        }
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    public int getAvatarType() {
        return avatarType;
    }
}
