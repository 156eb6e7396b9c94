/*
 * Forwards a cell tap to onPicClicked with the image's list index, which is the grid position
 * minus one because cell 0 is the add cell.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * A tap on an image cell previews that image.
 */
class ImagePreviewClickListener implements View.OnClickListener {
    final ImageSelectAdapter adapter;
    final int position;

    ImagePreviewClickListener(ImageSelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onPicClicked(position);
    }
}
