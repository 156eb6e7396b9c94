package com.fanzhou.util;

/** The singular name some callers use; same rule as {@link StringUtils#isEmpty}. */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }
}
