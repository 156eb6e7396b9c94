/*
 * Shows the image list as a grid that starts with one add cell. Each image cell has a check box
 * whose state comes from ImageSelectionHelper, looked up by file path. Taps and check changes
 * reach the ImageSelectListener through small listener objects that hold the image index.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ImageItem;

import java.util.List;

/**
 * A grid of images with a check box each; the first cell takes a photo.
 */
public class ImageSelectAdapter extends BaseAdapter {

    public interface ImageSelectListener {
        void onPicChecked(CheckBox checkBox, ImageView selectImageView, int position, boolean isChecked);

        void onPicClicked(int position);

        void onAddClicked();
    }

    private final Context context;
    private final List<ImageItem> images;
    private final ImageSelectionHelper selectionHelper;
    ImageSelectListener listener;

    public ImageSelectAdapter(Context context, List<ImageItem> images, ImageSelectionHelper selectionHelper) {
        this.context = context;
        this.images = images;
        this.selectionHelper = selectionHelper;
    }

    public void setImageSelectListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One extra cell for the add button at position 0; with 3 images there are 4 cells, and
        // cell 2 shows images.get(1).
        return images.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Null for the add cell.
        return position == 0 ? null : images.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_select, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.ivImage);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbSelect);
        View addView = convertView.findViewById(R.id.tvAdd);
        // Detached before any setChecked below, so a recycled cell does not report a change for
        // the image it showed before.
        checkBox.setOnCheckedChangeListener(null);
        if (position == 0) {
            // A recycled image cell can become the add cell, so the add view is shown, the box
            // hidden and the bitmap cleared.
            addView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            imageView.setImageDrawable(null);
            convertView.setOnClickListener(new AddImageClickListener(this));
            return convertView;
        }
        int index = position - 1;
        String path = images.get(index).getImagePath();
        addView.setVisibility(View.GONE);
        checkBox.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        // An image is selected when the helper's list holds an item with the same path. Selected
        // cells are dimmed with a semi-transparent black filter, and 0 removes the filter from a
        // recycled cell.
        boolean selected = selectionHelper.findSelected(path) != null;
        checkBox.setChecked(selected);
        imageView.setColorFilter(selected ? Color.parseColor("#77000000") : 0);
        checkBox.setOnCheckedChangeListener(new ImageCheckListener(this, imageView, index));
        convertView.setOnClickListener(new ImagePreviewClickListener(this, index));
        return convertView;
    }
}
