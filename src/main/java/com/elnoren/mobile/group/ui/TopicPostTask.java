/*
 * Builds a multipart topic post and sends it. The post holds the logged-in user's id, the
 * activity's group id, the title, the content and one "img" file part per selected image. The same
 * Runnable runs twice. The first run, on a worker thread, posts and records succeeded and message.
 * It then sets done and re-posts itself to the activity's handler, so the second run calls
 * handlePostResult on that handler's thread.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.util.HttpUtil;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;

/**
 * Posts a new topic (text parts and image files, multipart) on a worker thread, then reports to the
 * editor on the main thread.
 */
class TopicPostTask implements Runnable {
    final TopicEditorActivity activity;
    final String title;
    final String content;
    boolean succeeded;
    /**
     * Failure text by default, so an exception, or a failure answer with no errorMsg, still leaves
     * a message to show.
     */
    String message = "发表失败";
    /**
     * Chooses which of the two runs this is: false means send the request, true means report the
     * result.
     */
    private boolean done;

    TopicPostTask(TopicEditorActivity activity, String title, String content) {
        this.activity = activity;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        // Second run, on the handler's thread: only hand the finished result to the editor.
        if (done) {
            activity.handlePostResult(this);
            return;
        }
        try {
            Charset utf8 = Charset.forName("UTF-8");
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            entity.addPart("uid", new StringBody(LoginManager.getInstance(activity).getCurrentUser().getId(), utf8));
            entity.addPart("groupId", new StringBody(activity.group.getId(), utf8));
            entity.addPart("title", new StringBody(title, utf8));
            entity.addPart("content", new StringBody(content, utf8));
            // Each image becomes its own part under the same name "img"; with no images the post
            // has only the four text parts.
            for (ImageItem image : activity.images) {
                entity.addPart("img", new FileBody(new File(image.getImagePath())));
            }
            // The whole body is written into memory first so HttpUtil.post gets plain bytes, while
            // the content type taken from the entity carries the multipart boundary.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            entity.writeTo(body);
            JSONObject json = new JSONObject(HttpUtil.post(ApiUrls.getAddTopicUrl(), body.toByteArray(),
                    entity.getContentType().getValue()));
            // Success only when "result" is exactly 1; a missing "result" reads as 0 and counts as
            // failure.
            succeeded = json.optInt("result") == 1;
            message = succeeded ? json.optString("msg", "发表成功") : json.optString("errorMsg", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even after an exception, so the re-posted run always reports back and never sends
        // twice.
        done = true;
        activity.handler.post(this);
    }
}
