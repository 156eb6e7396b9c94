/*
 * Shows the user's photo from the "profile" argument and replaces it with an image picked from the
 * gallery. A tap on the upload view disables it and starts the pick. onActivityResult copies the
 * picked content into a cache file on a worker thread, then posts to the main thread to start
 * UploadImageTask with a PhotoUploadTask callback. The main-looper handler is the only route from
 * the worker thread back to the views. setUploadProgress, dismissProgress, showMessage and
 * UploadEndRunnable end the upload: they hide the loading view, close the progress dialog and make
 * the upload view clickable again.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.fanzhou.util.ErrorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** My photo (argument "profile"): shows it and uploads a new one picked from the gallery. */
public class ProfileFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * onActivityResult acts only on results with this code and ignores every other one.
     */
    static final int REQUEST_PICK = 1;

    UserProfile profile;
    /**
     * While true, onClick starts no new pick. showMessage clears it.
     */
    boolean uploading;
    /**
     * Bound to the main looper, so runnables posted from the copy thread touch views on the UI
     * thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    View actionView;
    private View loadingView;
    private ImageView ivPhoto;
    /**
     * Null when no dialog is showing. dismissProgress sets it back to null, so a second end of the
     * same upload does nothing.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_photo_fragment, container, false);
        // The arguments must hold a UserProfile under "profile". showPhoto and the upload both
        // read it.
        profile = (UserProfile) getArguments().getSerializable("profile");
        ((TextView) view.findViewById(R.id.tvTitle)).setText("我的照片");
        view.findViewById(R.id.btnLeft).setOnClickListener(this);
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        loadingView = view.findViewById(R.id.pbLoading);
        actionView = view.findViewById(R.id.btnUpload);
        actionView.setOnClickListener(this);
        showPhoto();
        return view;
    }

    private void showPhoto() {
        ErrorUtils.loadImage(activity, ivPhoto, profile.getAvatarUrl(), R.drawable.contacts_avatar_default);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            activity.finish();
        } else if (!uploading) {
            // The view stays disabled until an UploadEndRunnable runs. That includes a cancelled
            // pick, which posts one with no message.
            actionView.setClickable(false);
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A cancelled pick, or one that returned no URI, ends quietly: a null message means no
        // toast, and the view becomes clickable again.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            handler.post(new UploadEndRunnable(this, null));
            return;
        }
        setLoadingVisibility(View.VISIBLE);
        progressDialog = ProgressDialog.show(activity, null, "正在上传照片…");
        final Uri uri = data.getData();
        // The name is fixed, so each upload overwrites the copy left by the previous one.
        final File file = new File(activity.getCacheDir(), "photo_upload.jpg");
        new Thread() {
            public void run() {
                try {
                    InputStream in = activity.getContentResolver().openInputStream(uri);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    // Copies in chunks of 8192 bytes until read returns no more bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    out.close();
                } catch (IOException e) {
                    // A failed read or write ends the upload with an error toast, and no request
                    // is sent.
                    handler.post(new UploadEndRunnable(ProfileFragment.this, "照片读取失败"));
                    return;
                }
                // AsyncTask.execute has to be called on the main thread, so the upload is posted
                // rather than started here.
                handler.post(new Runnable() {
                    public void run() {
                        new UploadImageTask(ApiUrls.getUploadAvatarUrl(), profile.getUid(), file.getAbsolutePath(),
                                new PhotoUploadTask(ProfileFragment.this, file.getAbsolutePath())).execute();
                    }
                });
            }
        }.start();
    }

    void setLoadingVisibility(int visibility) {
        loadingView.setVisibility(visibility);
    }

    void setUploadProgress(int progress) {
        if (progressDialog != null) {
            // progress is a percent from UploadImageTask, so 40 shows the upload message with 40%.
            progressDialog.setMessage("已上传 " + progress + "%");
        }
    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** Ends an upload: shows the (new) photo and the message, and lets the user pick again. */
    void showMessage(String message) {
        // Runs the end step at once instead of posting it, so this must be called on the main
        // thread.
        uploading = false;
        showPhoto();
        new UploadEndRunnable(this, message).run();
    }

    static void copyFile(File from, File to) {
        ProfileActivity.copyFile(from, to);
    }
}
