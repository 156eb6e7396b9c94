/*
 * Upload callbacks for ProfileFragment's photo. onPreExecute sets the fragment's uploading flag,
 * and progress is posted through the fragment's handler as an UploadProgressRunnable. A final TMsg
 * with result 1 swaps in the new avatar URL. Unlike AvatarUploadTask, it does not store the
 * profile through LoginManager.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.R;
import com.fanzhou.cache.CachePathUtils;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

class PhotoUploadTask extends AsyncTaskListener {
    final ProfileFragment owner;
    final String photoPath;

    PhotoUploadTask(ProfileFragment fragment, String photoPath) {
        this.owner = fragment;
        this.photoPath = photoPath;
    }

    @Override
    public void onPreExecute() {
        owner.uploading = true;
    }

    @Override
    public void onUpdateProgress(Object o) {
        int progress = (Integer) o;
        // Posting through the handler runs the progress update on that handler's thread.
        owner.handler.post(new UploadProgressRunnable(this, progress));
    }

    @Override
    public void onPostExecute(Object o) {
        TMsg msg = (TMsg) o;
        if (msg.getResult() == 1) {
            // The old avatar is evicted from the memory cache before the URL changes. The local
            // photo is then copied to the cache path of the new URL.
            if (!StringUtils.isEmpty(owner.profile.getAvatarUrl())) {
                MemoryCacheUtils.removeFromCache(owner.profile.getAvatarUrl(), ImageLoader.getInstance().getMemoryCache());
            }

            owner.profile.setAvatarUrl((String) msg.getMsg());
            owner.showMessage(owner.getString(R.string.upload_photo_success));
            String iconPath = CachePathUtils.getCachePath((String) msg.getMsg());
            ProfileFragment.copyFile(new File(photoPath), new File(iconPath));
        } else {
            owner.showMessage(msg.getErrorMsg());
        }

    }
}
