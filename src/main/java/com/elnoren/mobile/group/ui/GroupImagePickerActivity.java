/*
 * Lists the image files of the app's pictures folder in a grid and lets the user pick some,
 * starting from any "selectedImages" passed in. The selection list is handed to
 * ImageSelectionHelper and the adapter. selectedCount tracks the list's size for the confirm
 * button's label, and refreshSelectedView redraws the label and the grid after each change.
 * takePhoto writes a new PNG into the folder, lists it first and selects it. The right button
 * returns the selection; the left button and any other unmatched view finish without setting a
 * result.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks up to "maxCount" images for a topic and returns them as "selectedImages". The images are
 * the files of the app's pictures folder; the camera is a stand-in that saves a plain picture there.
 */
public class GroupImagePickerActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    int maxCount;
    int selectedCount;
    final List<ImageItem> images = new ArrayList<ImageItem>();
    ArrayList<ImageItem> selectedImages;
    ImageSelectionHelper selectionHelper;
    private ImageSelectAdapter adapter;
    private Button confirmButton;
    private ImageView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_image_picker);
        context = this;
        // The limit defaults to 9 when the starter sets none.
        maxCount = getIntent().getIntExtra("maxCount", 9);
        selectedImages = getIntent().getParcelableArrayListExtra("selectedImages");
        if (selectedImages == null) {
            selectedImages = new ArrayList<ImageItem>();
        }
        // The count starts from the preselected images, so 2 passed in with the default limit
        // gives the label 2 and 9.
        selectedCount = selectedImages.size();
        selectionHelper = new ImageSelectionHelper(selectedImages);
        File[] files = getPictureDir().listFiles();
        // listFiles returns null when the folder can't be listed, which leaves the grid empty.
        if (files != null) {
            // Sorting by path and walking backwards lists names in descending order. takePhoto's
            // IMG_ names with equal-length times therefore come newest first.
            Arrays.sort(files);
            for (int i = files.length - 1; i >= 0; i--) {
                ImageItem item = new ImageItem();
                item.setImagePath(files[i].getAbsolutePath());
                images.add(item);
            }
        }
        findViewById(R.id.btnLeft).setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btnRight);
        confirmButton.setOnClickListener(this);
        previewView = (ImageView) findViewById(R.id.ivPreview);
        previewView.setOnClickListener(this);
        adapter = new ImageSelectAdapter(this, images, selectionHelper);
        adapter.setImageSelectListener(new ImagePickerCallback(this));
        ((GridView) findViewById(R.id.gvImages)).setAdapter(adapter);
        refreshSelectedView();
    }

    private File getPictureDir() {
        // External app storage can be unavailable and return null; a folder in internal storage is
        // used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), "Pictures");
        }
        // Creates the folder if it is missing, before any listing or writing.
        dir.mkdirs();
        return dir;
    }

    void refreshSelectedView() {
        confirmButton.setText(getString(R.string.topic_pick_done, selectedCount, maxCount));
        adapter.notifyDataSetChanged();
    }

    void previewImage(int position) {
        // position indexes images, the same list the grid shows, and the file is decoded at its
        // full size.
        previewView.setImageBitmap(BitmapFactory.decodeFile(images.get(position).getImagePath()));
        previewView.setVisibility(View.VISIBLE);
    }

    /**
     * Camera stand-in: saves a plain picture as the photo, lists it first and picks it.
     */
    void takePhoto() {
        // The millisecond time in the name keeps photo files apart and makes newer names sort
        // after older ones.
        File photo = new File(getPictureDir(), "IMG_" + System.currentTimeMillis() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x42, 0x85, 0xF4));
        try {
            FileOutputStream out = new FileOutputStream(photo);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure nothing is listed or selected.
            return;
        }
        ImageItem item = new ImageItem();
        item.setImagePath(photo.getAbsolutePath());
        // Index 0 puts the new photo first, matching the newest-first order built in onCreate.
        images.add(0, item);
        selectedImages.add(item);
        // selectedCount rises with the list so the label stays in step with the selection.
        selectedCount++;
        refreshSelectedView();
    }

    @Override
    public void onClick(View v) {
        // A tap on the shown preview hides it again.
        if (v.getId() == R.id.ivPreview) {
            previewView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btnRight) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("selectedImages", selectedImages);
            setResult(RESULT_OK, data);
            finish();
        } else {
            finish();
        }
    }
}
