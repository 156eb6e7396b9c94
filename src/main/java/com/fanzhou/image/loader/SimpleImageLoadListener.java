/*
 * Folds the image loader's callbacks into one onComplete hook: success passes the bitmap, failure
 * passes null, and start and cancel do nothing, so a subclass overrides only onComplete.
 */
package com.fanzhou.image.loader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** An image loading listener that only reports the loaded bitmap (null when loading failed). */
public class SimpleImageLoadListener implements ImageLoadingListener {

    /**
     * Empty by default, and onLoadingCancelled does not call it, so a cancelled load reports
     * nothing.
     */
    public void onComplete(String tag, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Failure reports a null bitmap, so one null check covers both outcomes.
        onComplete(imageUri, view, null);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onComplete(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
