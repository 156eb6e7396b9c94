/*
 * onClick sends each button to its task. The image button opens GroupImagePickerActivity, and
 * onActivityResult replaces the image list with the picker's result. The send button checks the
 * input, disables itself and runs a TopicPostTask on a new thread with the title and text.
 * handlePostResult then re-enables the button, shows the task's message and closes with RESULT_OK
 * on success.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ImageItem;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;

/**
 * Writes a new topic in the group of "args"."group": title, text and picked images.
 */
public class TopicEditorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the picker's answer.
     */
    private static final int REQUEST_PICK_IMAGES = 1;

    final Handler handler = new Handler();
    Group group;
    ArrayList<ImageItem> images = new ArrayList<ImageItem>();
    private EditText titleInput;
    private EditText contentInput;
    private TextView imageCountView;
    private View sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_editor);
        // Requires an "args" bundle holding "group"; both are read without a check.
        group = getIntent().getBundleExtra("args").getParcelable("group");
        ((TextView) findViewById(R.id.tvGroupName)).setText(getString(R.string.topic_post_to, group.getName()));
        titleInput = (EditText) findViewById(R.id.etTitle);
        contentInput = (EditText) findViewById(R.id.etContent);
        imageCountView = (TextView) findViewById(R.id.tvImageCount);
        sendButton = findViewById(R.id.btnRight);
        sendButton.setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnAddImage).setOnClickListener(this);
        showImageCount();
    }

    private void showImageCount() {
        imageCountView.setText(getString(R.string.topic_image_count, images.size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddImage) {
            Intent intent = new Intent(this, GroupImagePickerActivity.class);
            // The current picks are passed in so the picker starts from them, with at most 9 in
            // all.
            intent.putExtra("maxCount", 9);
            intent.putParcelableArrayListExtra("selectedImages", images);
            startActivityForResult(intent, REQUEST_PICK_IMAGES);
        } else if (v.getId() == R.id.btnRight) {
            String content = contentInput.getText().toString().trim();
            // A post needs text or at least one image; the title alone is not enough and may be
            // empty.
            if (StringUtils.isEmpty(content) && images.isEmpty()) {
                ToastUtils.showText(this, getString(R.string.topic_content_empty));
                return;
            }
            // Disabled so a second tap cannot start a second post while one is running;
            // handlePostResult enables it again.
            sendButton.setEnabled(false);
            new Thread(new TopicPostTask(this, titleInput.getText().toString().trim(), content)).start();
        } else {
            // Any other click, which here is btnLeft, closes the screen without a result.
            finish();
        }
    }

    final void handlePostResult(TopicPostTask task) {
        sendButton.setEnabled(true);
        ToastUtils.showText(this, task.message);
        // On failure the screen stays open with the input kept, so the user can send again.
        if (task.succeeded) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGES && resultCode == RESULT_OK && data != null) {
            ArrayList<ImageItem> picked = data.getParcelableArrayListExtra("selectedImages");
            // The picker's list replaces the whole selection. Cancelling the picker fails the
            // RESULT_OK check and leaves the selection unchanged.
            images = picked == null ? new ArrayList<ImageItem>() : picked;
            showImageCount();
        }
    }
}
