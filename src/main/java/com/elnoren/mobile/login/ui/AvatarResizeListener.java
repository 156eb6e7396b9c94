/*
 * Picks a crop size for a loaded avatar bitmap and passes it to ProfileActivity.startCrop with
 * REQUEST_CROP. Only the bitmap's dimensions are used, and a null bitmap starts no crop.
 */
package com.elnoren.mobile.login.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.SimpleImageLoadListener;

class AvatarResizeListener extends SimpleImageLoadListener {
    final ProfileActivity owner;

    AvatarResizeListener(ProfileActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onComplete(String tag, View v, Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int exceedLimitWidth = 0;
            // Images at least 1024 on both sides are capped at 1024. Otherwise the shorter side is
            // used, raised to at least 180. For example, 800x600 gives 600, 100x150 gives 180 and
            // 2000x900 gives 900.
            if(width >= 1024 && height >= 1024) {
                exceedLimitWidth = 1024;
            } else {
                exceedLimitWidth = width > height?height:width;
                if(exceedLimitWidth < 180) {
                    exceedLimitWidth = 180;
                }
            }

            // The bitmap is only measured here, so it is recycled before the hand-off to
            // startCrop.
            bitmap.recycle();
            owner.startCrop(tag, exceedLimitWidth, ProfileActivity.REQUEST_CROP);
        }

    }
}
