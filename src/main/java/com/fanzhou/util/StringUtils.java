package com.fanzhou.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A large class chats through the course message service, whose chat ids are not the
     * numeric ids of the chat SDK's groups.
     */
    public static boolean isLargeClassChat(String chatid) {
        return !isEmpty(chatid) && !chatid.matches("\\d+");
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
