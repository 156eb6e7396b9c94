/*
 * Loads the current user's profile on a background thread and shows the name and avatar, or a
 * refresh view after a failed load. A tap on the avatar, once the profile has loaded, starts a
 * gallery pick, and the picked image's URI is loaded with AvatarResizeListener. After a crop
 * result, the crop file is loaded with AvatarSaveListener, which is given the avatar_upload.jpg
 * path. uploadAvatar sends a file with UploadImageTask; progress and the final message come back
 * through setUploadProgress and showMessage.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.DataParser;
import com.fanzhou.to.TData;
import com.fanzhou.util.ErrorUtils;
import com.fanzhou.util.HttpUtil;
import com.fanzhou.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * My profile with its avatar: tap the avatar to pick an image from the gallery, crop it to a
 * square, and the cropped image is saved and uploaded as the new avatar.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The request codes tell the gallery pick and the crop results apart in onActivityResult.
     */
    static final int REQUEST_PICK = 0xFF01;
    static final int REQUEST_CROP = 0xFF03;

    /**
     * Null until the first successful load; onClick and uploadAvatar rely on it.
     */
    UserProfile profile;
    private ImageView ivAvatar;
    private TextView tvName, tvProgress;
    private View pbLoading, vRefresh;
    /**
     * Main-looper handler that the profile thread posts its result to.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        // ImageLoader has to be initialised before the loadImage calls in onActivityResult; the
        // default configuration is used only if it is not already set up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        ((TextView) findViewById(R.id.tvTitle)).setText("编辑资料");
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvName = (TextView) findViewById(R.id.tvName);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        pbLoading = findViewById(R.id.pbLoading);
        vRefresh = findViewById(R.id.vRefresh);
        vRefresh.setOnClickListener(new RefreshClickListener(this));
        ivAvatar.setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        reloadProfile();
        // Running after the request starts is safe, because the result is posted to this main
        // thread and cannot run before onCreate returns.
        showLoading();
    }

    /** Loads my profile in the background; a failed load shows the refresh view. */
    void reloadProfile() {
        final String url = ApiUrls.getUserProfileUrl(this, LoginManager.getInstance(this).getUid(), null);
        new Thread() {
            public void run() {
                final TData<UserProfile> data = DataParser.toTData(HttpUtil.requestString(url), UserProfile.class);
                handler.post(new Runnable() {
                    public void run() {
                        // Progress is hidden on both success and failure.
                        pbLoading.setVisibility(View.GONE);
                        // A load fails unless result is 1 and data is present.
                        if (data.getResult() != 1 || data.getData() == null) {
                            vRefresh.setVisibility(View.VISIBLE);
                            return;
                        }
                        profile = data.getData();
                        tvName.setText(profile.getName());
                        showAvatar();
                    }
                });
            }
        }.start();
    }

    void showLoading() {
        vRefresh.setVisibility(View.GONE);
        pbLoading.setVisibility(View.VISIBLE);
    }

    private void showAvatar() {
        ErrorUtils.loadImage(this, ivAvatar, profile.getAvatarUrl(), R.drawable.contacts_avatar_default);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            finish();
        } else if (profile != null) {
            // Picking waits for a loaded profile, because uploadAvatar needs its uid.
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK);
        }
    }

    private File getCropFile() {
        // The same cache file is the crop screen's output and what the crop result reads back.
        return new File(getCacheDir(), "avatar_crop.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled pick or crop stops here.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A pick that returns no image URI is ignored.
        if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            ImageLoader.getInstance().loadImage(data.getData().toString(), new AvatarResizeListener(this));
        } else if (requestCode == REQUEST_CROP) {
            // The cropped image is read from the crop file and handed, with the upload file and
            // its path, to AvatarSaveListener.
            File file = new File(getCacheDir(), "avatar_upload.jpg");
            ImageLoader.getInstance().loadImage(Uri.fromFile(getCropFile()).toString(),
                    new AvatarSaveListener(this, file, file.getAbsolutePath()));
        }
    }

    /** Has the device's crop screen cut a size x size square of the image at uri into the crop file. */
    void startCrop(String uri, int size, int requestCode) {
        // Implicit crop intent; if no activity handles it, startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.parse(uri), "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with both outputs set to size gives a square: size 300 yields 300x300.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // The crop is written to this file instead of being returned in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCropFile()));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Writes the bitmap as JPEG at the given quality (0 to 100); an IOException only shows a
     * toast.
     */
    void saveBitmap(Bitmap bitmap, File file, int quality) {
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (IOException e) {
            ToastUtils.showText(this, "头像保存失败");
        }
    }

    void uploadAvatar(String path) {
        tvProgress.setVisibility(View.VISIBLE);
        // Uploads the file at path under the profile's uid to the avatar URL; AvatarUploadTask
        // receives the outcome.
        new UploadImageTask(ApiUrls.getUploadAvatarUrl(), profile.getUid(), path,
                new AvatarUploadTask(this, path, LoginManager.getInstance(this))).execute();
    }

    void setUploadProgress(int progress) {
        // A progress of 42 reads "正在上传 42%".
        tvProgress.setText("正在上传 " + progress + "%");
    }

    /**
     * Hides the progress text and shows message. On success it redraws the avatar from the
     * profile's URL and sets RESULT_OK for the caller.
     */
    void showMessage(String message, boolean success) {
        tvProgress.setVisibility(View.GONE);
        ToastUtils.showText(this, message);
        if (success) {
            showAvatar();
            setResult(RESULT_OK);
        }
    }

    /**
     * Creates the target's folders, then copies in 8 KB chunks; an IOException is ignored.
     */
    static void copyFile(File from, File to) {
        try {
            to.getParentFile().mkdirs();
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            // The avatar is loaded from its URL instead.
        }
    }
}
