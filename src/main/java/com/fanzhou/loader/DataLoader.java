/*
 * Framework loader that GETs args apiUrl through the support DataLoader's static request, so the
 * Result holds the raw body, or status 0 and an error message. The listener, if set, runs on the
 * worker thread right after the request, where it can parse the body with DataParser before
 * delivery. The last Result is kept, so a restart redelivers it without a new request until reset.
 */
package com.fanzhou.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

/**
 * The framework-loader twin of {@link com.fanzhou.loader.support.DataLoader}: loads args
 * "apiUrl" into a Result's raw body and lets the OnCompleteListener parse it in the background.
 */
public class DataLoader extends AsyncTaskLoader<Result> {

    public interface OnCompleteListener {
        void onCompleteInBackground(int loaderId, Result result);
    }

    private final Bundle args;
    private OnCompleteListener onCompleteListener;
    private Result result;

    public DataLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public Result loadInBackground() {
        Result result = new Result();
        // A null entity selects the GET branch; a missing bundle or key gives a null url, which
        // request turns into status 0.
        com.fanzhou.loader.support.DataLoader.request(getContext(),
                args == null ? null : args.getString("apiUrl"), null, result);
        if (onCompleteListener != null) {
            onCompleteListener.onCompleteInBackground(getId(), result);
        }
        return result;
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
