/*
 * Forwards a check change of one image cell to the adapter's ImageSelectListener. It passes that
 * cell's ImageView and the image's index in the list, which is the grid position minus one.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

/**
 * The check box of one image cell.
 */
class ImageCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ImageSelectAdapter adapter;
    final ImageView imageView;
    final int position;

    ImageCheckListener(ImageSelectAdapter adapter, ImageView imageView, int position) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The listener is read when the event fires, so one set after binding is still used.
        adapter.listener.onPicChecked((CheckBox) button, imageView, position, isChecked);
    }
}
