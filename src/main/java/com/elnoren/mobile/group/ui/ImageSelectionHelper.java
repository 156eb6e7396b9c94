/*
 * Looks up an item in the selected-images list by file path with a linear scan and returns the
 * first match, or null if there is none.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.ImageItem;

import java.util.List;

/**
 * Finds picked images by their file path.
 */
public class ImageSelectionHelper {
    private final List<ImageItem> selectedImages;

    /**
     * Keeps the caller's list itself, so items added or removed there later are seen by
     * findSelected.
     */
    public ImageSelectionHelper(List<ImageItem> selectedImages) {
        this.selectedImages = selectedImages;
    }

    public ImageItem findSelected(String path) {
        for (ImageItem item : selectedImages) {
            // Items with a null path never match, and a null path argument matches nothing.
            if (item.getImagePath() != null && item.getImagePath().equals(path)) {
                return item;
            }
        }
        return null;
    }
}
