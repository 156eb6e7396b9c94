package com.elnoren.fanya.common;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;

import java.math.BigInteger;
import java.security.MessageDigest;

/** The sign the course pages check: md5 of the logged-in user's id and today's date (yyyyMMdd). */
public class SignUtils {
    public static String getSign(Context context) {
        String day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((LoginManager.getInstance(context).getUid() + day).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
