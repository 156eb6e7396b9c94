package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;

import java.util.List;

/**
 * Joins a screen that moves resources with the folder mover it starts: the callback names the
 * resources to move, the listener hears how the move on the server ended.
 */
public class FolderMoveManager {
    private static FolderMoveManager instance;
    private Callback callback;
    private Listener listener;

    public interface Callback {
        List<Resource> getMoveResources();
    }

    public interface Listener {
        void onMoved(List<Resource> resources, String folderId, long folderCfid);

        void onMoveFailed(String msg);
    }

    public static synchronized FolderMoveManager getInstance() {
        if (instance == null) {
            instance = new FolderMoveManager();
        }
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    Callback getCallback() {
        return callback;
    }

    Listener getListener() {
        return listener;
    }

    public Intent createIntent(Context context, Group group) {
        Intent intent = new Intent(context, FolderMoveActivity.class);
        intent.putExtra("group", group);
        return intent;
    }
}
