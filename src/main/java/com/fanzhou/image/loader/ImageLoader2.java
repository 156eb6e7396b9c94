package com.fanzhou.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Loads images kept on the device. */
public class ImageLoader2 {

    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    /** The bitmap at path, or null if there is none. */
    public Bitmap loadFromPath(String path, BitmapFactory.Options options) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
