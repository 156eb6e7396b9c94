/*
 * onCreate reads the extras and fills the name field when editing. save then builds the create or
 * rename URL and restarts a DataLoader with it. The response is parsed into a Resource in
 * onCompleteInBackground, on the loader's side. onLoadFinished either returns that folder to the
 * caller or shows the server's message and leaves the screen open for another try.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Creates a folder inside "folder" (CREATE) or renames "folder" (EDIT) in the group's resources on
 * the server, and returns the server's folder as "resourceFolder".
 */
public class ResourceFolderCreatorActivity extends BaseActivity implements DataLoader.OnCompleteListener,
        LoaderManager.LoaderCallbacks<Result> {
    /**
     * Id of the single loader this activity runs; save and onLoadFinished both destroy it by this
     * id.
     */
    private static final int LOADER_SAVE = 0xFE60;

    public enum OperationType {
        CREATE, EDIT
    }

    private OperationType operation;
    private Group group;
    private Resource folder;
    EditText nameView;
    private View waitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_folder_creator);
        // Only EDIT selects the edit title and the rename URL. Any other value, or a missing
        // extra, takes the create branch in both places.
        operation = (OperationType) getIntent().getSerializableExtra("operation");
        group = getIntent().getParcelableExtra("group");
        folder = getIntent().getParcelableExtra("folder");
        ((TextView) findViewById(R.id.tvTitle)).setText(operation == OperationType.EDIT
                ? R.string.edit_res_folder : R.string.create_res_folder);
        nameView = (EditText) findViewById(R.id.etName);
        if (operation == OperationType.EDIT) {
            // When editing, the field starts with the folder's current name.
            nameView.setText(ResourceUtils.getFolderInfo(folder).getFolderName());
        }
        waitView = findViewById(R.id.pbWait);
        findViewById(R.id.btnLeft).setOnClickListener(new FolderCreatorCancelListener(this));
        TextView okButton = (TextView) findViewById(R.id.btnRight);
        okButton.setText(R.string.resource_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new FolderCreatorSaveListener(this));
    }

    final void save() {
        // Trimming means a name of only spaces counts as empty and is refused with a toast.
        String name = nameView.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showText(this, "请输入文件夹名称");
            return;
        }
        // The same folder id of "folder" goes into both the rename URL and the create URL.
        long cfid = ResourceUtils.getFolderInfo(folder).getCfid();
        Bundle args = new Bundle();
        args.putString("apiUrl", operation == OperationType.EDIT
                ? ApiUrls.getRenameResourceFolderUrl(1, group.getId(), cfid, name)
                : ApiUrls.getCreateResourceFolderUrl(1, group.getId(), cfid, name));
        waitView.setVisibility(View.VISIBLE);
        // Destroying first makes initLoader build a new loader from these args. Otherwise an
        // existing loader with this id would be reused with its old URL and old result.
        getSupportLoaderManager().destroyLoader(LOADER_SAVE);
        getSupportLoaderManager().initLoader(LOADER_SAVE, args, this);
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        DataLoader loader = new DataLoader(this, args);
        loader.setOnCompleteListener(this);
        return loader;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        // Parsing happens here rather than on the main thread. onLoadFinished later casts result's
        // data to Resource.
        DataParser.parseObject(this, result, Resource.class);
    }

    @Override
    public void onLoadFinished(Loader<Result> loader, Result result) {
        // Dropping the loader right away keeps this result from being delivered again, so the next
        // save starts fresh.
        getSupportLoaderManager().destroyLoader(LOADER_SAVE);
        waitView.setVisibility(View.GONE);
        // Status 1 is success: the folder is returned as "resourceFolder" with RESULT_OK and the
        // screen closes. Any other status shows the server's message.
        if (result.getStatus() == 1) {
            Intent data = new Intent();
            data.putExtra("resourceFolder", (Resource) result.getData());
            setResult(RESULT_OK, data);
            finish();
        } else {
            ToastUtils.showText(this, result.getMessage());
        }
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {
    }
}
