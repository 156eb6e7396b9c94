/*
 * Support-library loader that fills a Result with a response body. loadInBackground either hands
 * the Result to an OnLoadingListener or calls the static request, which GETs args apiUrl or POSTs
 * a multipart entity; the OnCompleteListener then runs on the same worker thread, before delivery.
 * The last Result is cached, so onStartLoading redelivers it instead of requesting again until
 * onReset clears it. The framework DataLoader reuses request.
 */
package com.fanzhou.loader.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.loader.Result;
import com.fanzhou.util.ErrorUtils;
import com.fanzhou.util.HttpUtil;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Loads args "apiUrl" (GET, or a multipart POST when an entity is given) into a Result's raw
 * body, then lets the OnCompleteListener parse it on the worker thread. An OnLoadingListener
 * replaces the request with work of its own.
 */
public class DataLoader extends AsyncTaskLoader<Result> {

    public interface OnLoadingListener {
        void onLoadingInBackground(DataLoader loader, Result result);
    }

    public interface OnCompleteListener {
        void onCompleteInBackground(int loaderId, Result result);
    }

    private final Bundle args;
    private final MultipartEntity entity;
    private OnLoadingListener onLoadingListener;
    private OnCompleteListener onCompleteListener;
    private Result result;

    public DataLoader(Context context, Bundle args) {
        this(context, args, null);
    }

    public DataLoader(Context context, Bundle args, MultipartEntity entity) {
        super(context);
        this.args = args;
        this.entity = entity;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public Result loadInBackground() {
        Result result = new Result();
        // A loading listener replaces the request entirely, so it must fill the Result itself.
        if (onLoadingListener != null) {
            onLoadingListener.onLoadingInBackground(this, result);
        } else {
            request(getContext(), args == null ? null : args.getString("apiUrl"), entity, result);
        }
        // Runs after either path on the worker thread, so the listener can parse the body, e.g.
        // with DataParser, without blocking the UI.
        if (onCompleteListener != null) {
            onCompleteListener.onCompleteInBackground(getId(), result);
        }
        return result;
    }

    /** Stores the body of url (a multipart POST of entity if not null) as the raw data. */
    public static void request(Context context, String url, MultipartEntity entity, Result result) {
        try {
            // A null url takes the same failure path as a network error.
            if (url == null) {
                throw new IOException("no url");
            }
            if (entity == null) {
                result.setRawData(HttpUtil.get(url));
            } else {
                // The whole entity is written into memory and sent as one byte array.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                entity.writeTo(body);
                // The content type, including the multipart boundary, comes from the entity so the
                // body and header agree.
                result.setRawData(HttpUtil.post(url, body.toByteArray(), entity.getContentType().getValue()));
            }
        } catch (IOException e) {
            // Raw data stays null, so DataParser.parseEnvelope later keeps this message rather
            // than a parse error.
            result.setStatus(0);
            result.setMessage(ErrorUtils.getErrorMessage(context, e));
        }
    }

    @Override
    public void deliverResult(Result data) {
        // Kept even while stopped so onStartLoading can redeliver it.
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        // Dropping the cache makes the next start request again.
        result = null;
    }
}
