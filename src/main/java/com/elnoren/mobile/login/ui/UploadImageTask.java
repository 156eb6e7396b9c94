/*
 * Sends a local image and a uid to a URL as one multipart POST on a background thread and parses
 * the reply into a TMsg<String>. The whole multipart body is built in memory first. It is then
 * written in chunks with a percent published after each chunk. The reply is read fully as UTF-8.
 * AsyncTask calls onPreExecute, onProgressUpdate and onPostExecute on the main thread, and each
 * one only forwards to the callback in that order.
 */
package com.elnoren.mobile.login.ui;

import android.os.AsyncTask;

import com.fanzhou.loader.DataParser;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Uploads an image as a multipart POST (uid, file). The callback gets the percent sent as an
 * Integer, then the answer TMsg&lt;String&gt; (msg = the image's new URL).
 */
class UploadImageTask extends AsyncTask<Void, Integer, TMsg<String>> {
    final String url, uid, path;
    final TaskCallback callback;

    UploadImageTask(String url, String uid, String path, TaskCallback callback) {
        this.url = url;
        this.uid = uid;
        this.path = path;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected TMsg<String> doInBackground(Void... ignored) {
        String body = null;
        try {
            MultipartEntity entity = new MultipartEntity();
            // A null uid is sent as an empty part, so the form always has both fields.
            entity.addPart("uid", new StringBody(uid == null ? "" : uid, Charset.forName("UTF-8")));
            entity.addPart("file", new FileBody(new File(path)));
            // Writing the entity to memory first gives its exact size, which
            // setFixedLengthStreamingMode needs. The image is therefore held in memory whole.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            entity.writeTo(buffer);
            byte[] bytes = buffer.toByteArray();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The connection then streams without buffering, and exactly bytes.length bytes must
            // be written.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = conn.getOutputStream();
            for (int sent = 0; sent < bytes.length; ) {
                int n = Math.min(8192, bytes.length - sent);
                out.write(bytes, sent, n);
                sent += n;
                // Integer percent of bytes sent. For a 20000-byte body the values are
                // 8192*100/20000 = 40, then 81, then 100.
                publishProgress(sent * 100 / bytes.length);
            }
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                answer.write(chunk, 0, n);
            }
            in.close();
            body = answer.toString("UTF-8");
        } catch (IOException e) {
            // On any I/O failure the parser gets null in place of a reply.
            body = null;
        }
        return DataParser.toTMsg(body, String.class);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Each publishProgress call passes a single value, so only the first one is read.
        callback.onUpdateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(TMsg<String> msg) {
        callback.onPostExecute(msg);
    }
}
