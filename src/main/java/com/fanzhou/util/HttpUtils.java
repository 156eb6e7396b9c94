package com.fanzhou.util;

/** The other name some callers use for {@link HttpUtil}. */
public class HttpUtils {

    /** GET; the body or null. */
    public static String getString(String url) {
        return HttpUtil.requestString(url);
    }
}
