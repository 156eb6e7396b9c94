/*
 * Loads a note image's bitmap off the UI thread by trying three sources in order: the local file,
 * the cached thumbnail, then the cached original. It then shows the bitmap in the note item's
 * image view. The returned ImageResult records which URL and local path the bitmap came from; when
 * no bitmap was found, showImage passes the chosen URL to ErrorUtils.loadImage with a default
 * drawable.
 */
package com.elnoren.mobile.note.widget;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteImage;
import com.fanzhou.cache.ImageCache;
import com.fanzhou.util.ErrorUtils;
import com.fanzhou.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

class ImageLoadTask extends AsyncTask<String, Bitmap, NoteItem.ImageResult> {
	final NoteItem item;
	final NoteImage image;

	ImageLoadTask(NoteItem item, NoteImage image) {
		this.item = item;
		this.image = image;
	}

	@Override
	protected NoteItem.ImageResult doInBackground(String... params) {
		return loadImage(params);
	}

	/**
	 * 加载图片
	 */
	protected NoteItem.ImageResult loadImage(String... params) {
		// ImageResult is an inner class of NoteItem, so it is created through the item instance.
		NoteItem.ImageResult result = this.item.new ImageResult();
		// 1.本地优先
		if (!StringUtils.isEmpty(image.getLocalPath())) {
			result.localPath = image.getLocalPath();
			result.bitmap = this.item.imageLoader.loadFromPath(image.getLocalPath(),
					this.item.imageOptions);
		}
		// 2.缩略图
		if (result.bitmap == null && !StringUtils.isEmpty(image.getLitimg())) {
			result.imageUrl = image.getLitimg();
			// Only the cache file path derived from the thumbnail URL is read here.
			result.localPath = ImageCache.getCachePath(result.imageUrl);
			result.bitmap = this.item.imageLoader.loadFromPath(result.localPath,
					this.item.imageOptions);
		}
		// 3.原图
		if (result.bitmap == null
				&& (!TextUtils.isEmpty(image.getImgUrl()) || !StringUtils
						.isEmpty(result.imageUrl))) {
			String newUrl = image.getImgUrl();
			String newPath = ImageCache.getCachePath(newUrl);
			result.bitmap = this.item.imageLoader.loadFromPath(newPath,
					this.item.imageOptions);

			// The original's URL and path replace the thumbnail's only if the original was found
			// or there was no thumbnail URL. Example: with a thumbnail URL and neither file
			// cached, imageUrl stays the thumbnail URL, so the fallback in showImage uses it.
			if (result.bitmap != null || StringUtils.isEmpty(result.imageUrl)) {
				result.imageUrl = newUrl;
				result.localPath = newPath;
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(NoteItem.ImageResult result) {
		showImage(result);
	}

	/**
	 * 显示图片
	 */
	protected void showImage(NoteItem.ImageResult result) {
		if (result.bitmap != null) {
			// Storing the path lets a later load of this image succeed at the first, local step.
			image.setLocalPath(result.localPath);
			// A reused row may still wait on an earlier note's download, which would cover this image.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().cancelDisplayTask(item.ivImage);
			}
			item.ivImage.setImageBitmap(result.bitmap);
			item.ivImage.setBackgroundResource(R.drawable.ic_topic_image_border);
			System.gc();
			System.runFinalization();
		} else {
			// imageUrl is null here when the image has neither a thumbnail nor an original URL.
			ErrorUtils.loadImage(item.getContext(),item.ivImage, result.imageUrl,
					R.drawable.ic_default_image);
		}
	}

}
