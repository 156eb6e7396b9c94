/*
 * Callbacks for an avatar upload made for ProfileActivity. Progress values go to
 * setUploadProgress, and the final TMsg decides the outcome. On result 1, the profile gets the new
 * avatar URL, the local file is copied to the cache path for that URL, and the profile is stored
 * through LoginManager.updateUser. Any other result shows the message's error text.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.cache.CachePathUtils;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

/**
 * 上传头像执行类
 *
 */
class AvatarUploadTask extends AsyncTaskListener {
    final ProfileActivity owner;
    final String filePath;
    final LoginManager loginManager;

    AvatarUploadTask(ProfileActivity activity, String filePath, LoginManager loginManager) {
        owner = activity;
        this.filePath = filePath;
        this.loginManager = loginManager;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onUpdateProgress(Object o) {
        // Progress arrives as an Object and must be an Integer, or the cast throws.
        int progress = (Integer) o;
        owner.setUploadProgress(progress);
    }

    @Override
    public void onPostExecute(Object o) {
        TMsg msg = (TMsg) o;
        if (msg.getResult() == 1) {
            // The old URL's entry is evicted from the image loader's memory cache before the URL
            // is replaced, so the previous avatar is not served from memory under a stale key.
            if (!StringUtils.isEmpty(owner.profile.getAvatarUrl())) {
                MemoryCacheUtils.removeFromCache(owner.profile.getAvatarUrl(), ImageLoader.getInstance().getMemoryCache());
            }

            owner.profile.setAvatarUrl((String) msg.getMsg());
            owner.showMessage(owner.getString(R.string.upload_photo_success), true);
            // The cache path is derived from the new URL, so copying the uploaded file there fills
            // that entry with the local image.
            String iconPath = CachePathUtils.getCachePath((String) msg.getMsg());
            ProfileActivity.copyFile(new File(filePath), new File(iconPath));
            loginManager.updateUser(owner.profile);
        } else {
            owner.showMessage(msg.getErrorMsg(), false);
        }

    }
}
