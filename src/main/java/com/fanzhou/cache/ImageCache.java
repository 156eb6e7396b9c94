package com.fanzhou.cache;

/** The image cache: the file kept for an image URL. */
public class ImageCache {

    public static String getCachePath(String url) {
        return CachePathUtils.getCachePath(url);
    }
}
