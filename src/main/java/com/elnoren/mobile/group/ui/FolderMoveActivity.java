/*
 * Shows the folders a resource can be moved to and carries out the move, using two loader ids on
 * one callback class. LOADER_FOLDERS fetches the group's resource list, and LOADER_MOVE sends the
 * move request. The resources to move come from FolderMoveManager's callback. The outcome goes to
 * its listener and back to the caller as the activity result. Parsing is done in
 * onCompleteInBackground, and onLoadFinished then routes the parsed result by loader id. The list
 * always starts with a root entry built locally, followed by each folder the server returns.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder mover that FolderMoveManager starts: lists the group's top folders under its root;
 * a tap moves the resources the callback names into that folder on the server and returns
 * "folderId" and "folderCfid".
 */
public class FolderMoveActivity extends BaseActivity implements DataLoader.OnCompleteListener {
    private static final int LOADER_FOLDERS = 0xFE50;
    private static final int LOADER_MOVE = 0xFE51;

    Group group;
    final List<Resource> folders = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View waitView;
    private Resource target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_move);
        // The group's id is used in both requests, so a missing "group" extra throws at the first
        // load.
        group = getIntent().getParcelableExtra("group");
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.move_to_folder);
        findViewById(R.id.btnLeft).setOnClickListener(new FolderMoveBackListener(this));
        waitView = findViewById(R.id.pbWait);
        ListView listView = (ListView) findViewById(R.id.lvFolder);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FolderMoveItemClickListener(this));
        // The -1 passed here is also the cfid that onFoldersLoaded gives the root entry.
        load(LOADER_FOLDERS, ApiUrls.getResourceFolderListUrl(1, group.getId(), -1L));
    }

    private void load(int id, String url) {
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        waitView.setVisibility(View.VISIBLE);
        // Destroying before init makes a repeat load with the same id send a new request instead
        // of reusing the old loader and its result.
        getSupportLoaderManager().destroyLoader(id);
        getSupportLoaderManager().initLoader(id, args, new MoveLoaderCallbacks());
    }

    final void moveTo(Resource folder) {
        FolderMoveManager.Callback callback = FolderMoveManager.getInstance().getCallback();
        // Without a callback or resources there is nothing to move, so the screen closes without
        // setting a result.
        if (callback == null || callback.getMoveResources() == null) {
            finish();
            return;
        }
        // target is kept for onMoveResult, which reads its id and cfid once the request returns.
        target = folder;
        StringBuilder ids = new StringBuilder();
        for (Resource r : callback.getMoveResources()) {
            // A comma goes only between ids, so resources 3 and 8 give "3,8".
            ids.append(ids.length() == 0 ? "" : ",").append(r.getId());
        }
        // The folder's cfid, not its resource id, is sent as the destination.
        load(LOADER_MOVE, ApiUrls.getMoveResourceUrl(1, group.getId(), ids.toString(),
                ResourceUtils.getFolderInfo(folder).getCfid()));
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        if (id == LOADER_FOLDERS) {
            // Only the folder request is parsed as a Resource list; the move request needs only
            // its status.
            DataParser.parseList2(this, result, Resource.class);
        } else {
            DataParser.parseResultStatus(this, result);
        }
    }

    private void onFoldersLoaded(Result result) {
        // Any status other than 1 shows the server message and leaves the current list unchanged.
        if (result.getStatus() != 1) {
            ToastUtils.showText(this, result.getMessage());
            return;
        }
        folders.clear();
        names.clear();
        // The root is built here with cfid -1 and the group_res name, so even an empty server list
        // offers one target. Its content is FolderInfo JSON, so getFolderInfo reads it like a
        // server folder.
        Resource root = new Resource();
        root.setCataid(Resource.CATA_FOLDER);
        FolderInfo rootInfo = new FolderInfo();
        rootInfo.setCfid(-1L);
        rootInfo.setFolderName(getString(R.string.group_res));
        root.setContent(com.fanzhou.common.JsonUtils.getGson().toJson(rootInfo));
        folders.add(root);
        for (Resource r : (List<Resource>) result.getData()) {
            // Only folder rows become targets; other resources in the list are skipped.
            if (StringUtils.isEqual(Resource.CATA_FOLDER, r.getCataid())) {
                folders.add(r);
            }
        }
        // names backs the adapter and stays index-aligned with folders, so a tapped position finds
        // its folder.
        for (Resource f : folders) {
            names.add(ResourceUtils.getFolderInfo(f).getFolderName());
        }
        adapter.notifyDataSetChanged();
    }

    private void onMoveResult(Result result) {
        FolderMoveManager.Listener listener = FolderMoveManager.getInstance().getListener();
        if (result.getStatus() != 1) {
            ToastUtils.showText(this, result.getMessage());
            // The listener may be unset; the toast above still reports the failure.
            if (listener != null) {
                listener.onMoveFailed(result.getMessage());
            }
            return;
        }
        long cfid = ResourceUtils.getFolderInfo(target).getCfid();
        if (listener != null) {
            // The listener receives the resources from the same callback that moveTo used, plus
            // the target's resource id and cfid.
            listener.onMoved(FolderMoveManager.getInstance().getCallback().getMoveResources(), target.getId(), cfid);
        }
        Intent data = new Intent();
        data.putExtra("folderId", target.getId());
        data.putExtra("folderCfid", cfid);
        setResult(RESULT_OK, data);
        finish();
    }

    private class MoveLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(FolderMoveActivity.this, args);
            loader.setOnCompleteListener(FolderMoveActivity.this);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // Removing the finished loader means the next load with this id starts a new request.
            getSupportLoaderManager().destroyLoader(loader.getId());
            waitView.setVisibility(View.GONE);
            if (loader.getId() == LOADER_FOLDERS) {
                onFoldersLoaded(result);
            } else {
                onMoveResult(result);
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }
}
