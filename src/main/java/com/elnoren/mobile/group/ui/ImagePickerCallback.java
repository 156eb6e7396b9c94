/*
 * Keeps the picker activity's selectedImages list and selectedCount in step with the thumbnail
 * check boxes. It caps the selection at maxCount and routes taps to preview or to photo capture.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ImageItem;
import com.fanzhou.util.ToastUtils;

/**
 * Selection callback for the image picker.
 */
class ImagePickerCallback implements ImageSelectAdapter.ImageSelectListener {
    final GroupImagePickerActivity activity;

    ImagePickerCallback(GroupImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPicChecked(CheckBox checkBox, ImageView selectImageView, int position, boolean isChecked) {
        // Only a new check is refused at the cap; unchecking always proceeds. With maxCount 9 and
        // nine images selected, a tenth check shows the toast and clears the box.
        if (activity.selectedImages.size() >= activity.maxCount && isChecked) {
            String tips = String.format(activity.getString(R.string.choose_pic_max_count), activity.maxCount);
            ToastUtils.showText(activity.context, tips);
            checkBox.setChecked(false);
        } else {
            String path = activity.images.get(position).getImagePath();
            if (isChecked) {
                boolean needAdd = true;
                // An image whose path selectionHelper already finds, or that is already in the
                // list, is not added again, so selectedCount grows only when an image is actually
                // added.
                if (activity.selectionHelper.findSelected(path) != null) {
                    needAdd = false;
                }
                if (!activity.selectedImages.contains(activity.images.get(position)) && needAdd) {
                    // Tints the selected thumbnail with a colour filter, which is cleared again on
                    // uncheck.
                    selectImageView.setColorFilter(Color.parseColor("#77000000"));
                    activity.selectedImages.add(activity.images.get(position));
                    activity.selectedCount++;
                }
            } else {
                // Removes the entry that selectionHelper finds by path, and changes nothing when
                // there is no match.
                ImageItem item = activity.selectionHelper.findSelected(path);
                if (item != null) {
                    selectImageView.setColorFilter(null);
                    activity.selectedImages.remove(item);
                    activity.selectedCount--;
                }
            }
            // Refreshes the selection display after every change that passes the cap check.
            activity.refreshSelectedView();
        }
    }

    @Override
    public void onPicClicked(int position) {
        activity.previewImage(position);
    }

    @Override
    public void onAddClicked() {
        // Taking a photo is blocked at the same cap that limits checking.
        if (activity.selectedImages.size() >= activity.maxCount) {
            String tips = String.format(activity.getString(R.string.choose_pic_max_count), activity.maxCount);
            ToastUtils.showText(activity.context, tips);
        } else {
            activity.takePhoto();
        }
    }
}
