package com.fanzhou.cache;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Where the image loader keeps the file of an image URL. */
public class CachePathUtils {

    /** The disk cache file of url (it may not exist yet), or null without a cache or url. */
    public static String getCachePath(String url) {
        ImageLoader loader = ImageLoader.getInstance();
        if (url == null || !loader.isInited() || loader.getDiskCache() == null) {
            return null;
        }
        java.io.File file = loader.getDiskCache().get(url);
        if (file == null) {
            file = new java.io.File(loader.getDiskCache().getDirectory(),
                    String.valueOf(url.hashCode()));
        }
        return file.getAbsolutePath();
    }
}
