package com.fanzhou.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;

import java.io.IOException;

/** Error texts, context checks and the image helpers the lists share. */
public class ErrorUtils {

    /** A text for a failed load: network, bad data, or anything else. */
    public static String getErrorMessage(Context context, Exception e) {
        if (e instanceof IOException) {
            return "网络连接失败，请检查网络";
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return "数据解析失败";
        }
        return "加载失败，请稍后再试";
    }

    /** True when the context is gone or its activity is finishing, so no UI may be touched. */
    public static boolean isFinishing(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public static boolean isContextInvalid(Context context) {
        return isFinishing(context);
    }

    /** Encodes a secret text (a password) for a URL query. */
    public static String encodeText(String text) {
        return UrlUtils.encodeParam(text);
    }

    /** Fills the size into an image URL template ({WIDTH}, {HEIGHT}, "origin" for the full size). */
    public static String getImageUrl(String url, int width, int height, int mode) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        return url.replace("{WIDTH}", String.valueOf(width)).replace("{HEIGHT}", String.valueOf(height))
                .replace("origin", width + "_" + height + "_" + mode);
    }

    public static String buildImageUrl(String url, int width, int height, int mode) {
        return getImageUrl(url, width, height, mode);
    }

    public static void loadImage(Context context, ImageView view, String url) {
        loadImage(context, view, url, 0);
    }

    /** Shows the image at url in view, with defRes while it loads and when it fails. */
    public static void loadImage(Context context, ImageView view, String url, int defRes) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defRes)
                .showImageForEmptyUri(defRes).showImageOnFail(defRes).cacheInMemory(true).build();
        loader.displayImage(url, view, options);
    }
}
