/*
 * Once an avatar bitmap has loaded, writes it to the given file through
 * ProfileActivity.saveBitmap, frees it, then asks the activity to upload the image at path. A null
 * bitmap does nothing.
 */
package com.elnoren.mobile.login.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.SimpleImageLoadListener;

import java.io.File;

class AvatarSaveListener extends SimpleImageLoadListener {
    final ProfileActivity owner;
    final File file;
    final String path;

    AvatarSaveListener(ProfileActivity activity, File file, String path) {
        owner = activity;
        this.file = file;
        this.path = path;
    }

    @Override
    public void onComplete(String tag, View v, Bitmap bitmap) {
        if (bitmap != null) {
            // Any existing file is deleted before the save, and the bitmap is recycled only after
            // saveBitmap has used it.
            if (file.exists()) {
                file.delete();
            }

            owner.saveBitmap(bitmap, file, 70);
            bitmap.recycle();
            owner.uploadAvatar(path);
        }

    }
}
