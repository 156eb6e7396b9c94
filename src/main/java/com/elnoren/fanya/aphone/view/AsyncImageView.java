package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fanzhou.util.ErrorUtils;

/** An image view that loads its picture from a URL, showing defaultRes until then. */
public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, int defaultRes) {
        ErrorUtils.loadImage(getContext(), this, url, defaultRes);
    }
}
