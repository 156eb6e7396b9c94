/*
 * Runs one delete or move of a single resource and reports the outcome to a Callback. delete sends
 * the server request through a DataLoader on the activity's support LoaderManager; the loader
 * parses the status in the background, and onLoadFinished passes on success or failure. move
 * registers this object with the shared FolderMoveManager, starts its folder picker, supplies the
 * resource through getMoveResources and hears back through onMoved or onMoveFailed. Each call
 * overwrites the activity, resource and callback fields, so an instance handles one operation at a
 * time.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.FolderMoveManager;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

import java.util.Collections;
import java.util.List;

/**
 * Deletes a group resource on the server, or moves it through the folder mover. The resource's
 * owner is the group it belongs to.
 */
public class ResourceOperation implements LoaderManager.LoaderCallbacks<Result>, DataLoader.OnCompleteListener,
        FolderMoveManager.Callback, FolderMoveManager.Listener {
    /**
     * Destroying this id before initLoader makes each delete start a fresh load rather than reuse
     * the last loader and its result.
     */
    private static final int LOADER_DELETE = 0xFE40;

    public interface Callback {
        void onStart();

        void onFailure(int code, String msg);

        void onSuccess(Resource resource);
    }

    private Activity activity;
    private Resource resource;
    private Callback callback;

    /**
     * activity must be a FragmentActivity, or the cast below throws ClassCastException. onStart is
     * called before the request is sent.
     */
    public void delete(Activity activity, Resource resource, Callback callback) {
        this.activity = activity;
        this.resource = resource;
        this.callback = callback;
        callback.onStart();
        Bundle args = new Bundle();
        // The owner is passed as the group in the delete address.
        args.putString("apiUrl", ApiUrls.getDeleteResourceUrl(1, resource.getOwner(), resource.getId(), 0));
        LoaderManager lm = ((FragmentActivity) activity).getSupportLoaderManager();
        lm.destroyLoader(LOADER_DELETE);
        lm.initLoader(LOADER_DELETE, args, this);
    }

    public void move(Activity activity, Resource resource, Callback callback) {
        this.activity = activity;
        this.resource = resource;
        this.callback = callback;
        Group group = new Group();
        // Only the id is set on the Group that is handed to the mover.
        group.setId(resource.getOwner());
        // Both registrations go to the shared singleton, so a later move, from any instance,
        // replaces them.
        FolderMoveManager.getInstance().setCallback(this);
        FolderMoveManager.getInstance().setListener(this);
        activity.startActivity(FolderMoveManager.getInstance().createIntent(activity, group));
    }

    @Override
    public List<Resource> getMoveResources() {
        // Moves exactly the one resource given to move, as an immutable one-element list.
        return Collections.singletonList(resource);
    }

    @Override
    public void onMoved(List<Resource> resources, String folderId, long folderCfid) {
        // Clears both registrations before reporting, so the mover keeps no reference to this
        // operation afterwards.
        FolderMoveManager.getInstance().setCallback(null);
        FolderMoveManager.getInstance().setListener(null);
        callback.onSuccess(resource);
    }

    @Override
    public void onMoveFailed(String msg) {
        // Move failures are reported with code 0 and the mover's message.
        callback.onFailure(0, msg);
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        // args carry the apiUrl built in delete, and this object receives the background
        // completion call.
        DataLoader loader = new DataLoader(activity, args);
        loader.setOnCompleteListener(this);
        return loader;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        // Runs off the main thread; onLoadFinished then reads the status and message left in the
        // Result after this step.
        DataParser.parseResultStatus(activity, result);
    }

    /**
     * Destroys the finished loader before reporting, so the next delete sends a new request.
     */
    @Override
    public void onLoadFinished(Loader<Result> loader, Result result) {
        ((FragmentActivity) activity).getSupportLoaderManager().destroyLoader(LOADER_DELETE);
        // Status 1 means success; any other status is passed on as the failure code, together with
        // the message.
        if (result.getStatus() == 1) {
            callback.onSuccess(resource);
        } else {
            callback.onFailure(result.getStatus(), result.getMessage());
        }
    }

    /**
     * Nothing to release, since no result is kept after onLoadFinished.
     */
    @Override
    public void onLoaderReset(Loader<Result> loader) {
    }
}
