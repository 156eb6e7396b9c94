package com.elnoren.mobile.group.ui;

import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ImageItem;
import com.fanzhou.util.ToastUtils;

/**
 * Selection callback for the image picker. The field named adapter holds the picker activity.
 */
class ImagePickerCallback implements ImageSelectAdapter.ImageSelectListener {
    final GroupImagePickerActivity adapter;

    ImagePickerCallback(GroupImagePickerActivity adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPicChecked(CheckBox checkBox, ImageView selectImageView, int position, boolean isChecked) {
        // At the limit, a new check is undone and a toast shows maxCount. Unchecking is never
        // blocked here.
        if (adapter.selectedImages.size() >= adapter.maxCount && isChecked) {
            String tips = String.format(adapter.getString(R.string.choose_pic_max_count), adapter.maxCount);
            ToastUtils.showText(adapter.context, tips);
            checkBox.setChecked(false);
        } else {
            String path = adapter.images.get(position).getImagePath();
            if (isChecked) {
                boolean needAdd = true;
                // An image already found by path in the selection helper, or already in the list,
                // is not added again. This keeps selectedCount matching the adds.
                if (adapter.selectionHelper.findSelected(path) != null) {
                    needAdd = false;
                }
                if (!adapter.selectedImages.contains(adapter.images.get(position)) && needAdd) {
                    // A translucent dark filter marks a picked thumbnail. Removing the filter on
                    // uncheck restores it.
                    selectImageView.setColorFilter(Color.parseColor("#77000000"));
                    adapter.selectedImages.add(adapter.images.get(position));
                    adapter.selectedCount++;
                }
            } else {
                ImageItem item = adapter.selectionHelper.findSelected(path);
                if (item != null) {
                    selectImageView.setColorFilter(null);
                    adapter.selectedImages.remove(item);
                    adapter.selectedCount--;
                }
            }
            adapter.refreshSelectedView();
        }
    }

    @Override
    public void onPicClicked(int position) {
        adapter.previewImage(position);
    }

    @Override
    public void onAddClicked() {
        // The camera opens only while fewer than maxCount images are picked.
        if (adapter.selectedImages.size() >= adapter.maxCount) {
            String tips = String.format(adapter.getString(R.string.choose_pic_max_count), adapter.maxCount);
            ToastUtils.showText(adapter.context, tips);
        } else {
            adapter.takePhoto();
        }
    }
}
