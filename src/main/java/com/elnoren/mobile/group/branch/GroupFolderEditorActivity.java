/*
 * Lets the user name a new group folder and asks the server to create it. The parent arrives as a
 * parcelable extra and the current user's id is added to the request URL. On success, the folder
 * the server returns is handed back to the caller as the "folder" result extra with RESULT_OK. On
 * failure, the screen stays open with the server's message.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupRequest;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * 新建小组文件夹：输入名称，服务器建好后以 "folder" 返回。
 */
public class GroupFolderEditorActivity extends BaseActivity {

    private Group parentFolder;
    private EditText nameInput;

    /** parentFolder 为 null 时建在根目录。 */
    public static Intent createIntent(Context context, Group parentFolder) {
        Intent intent = new Intent(context, GroupFolderEditorActivity.class);
        // A null parent is stored as a null extra and read back as null in onCreate.
        intent.putExtra("parentFolder", parentFolder);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_folder_editor);
        // null when the folder is to be created at the root.
        parentFolder = getIntent().getParcelableExtra("parentFolder");
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.menu_group_list_new_folder);
        nameInput = (EditText) findViewById(R.id.etName);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        // Trimmed, so input like "   " counts as empty and the name is sent without edge spaces.
        String name = nameInput.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showText(this, getString(R.string.group_folder_name_hint));
            return;
        }
        // The parent id is null for a root folder. The call expects a logged-in user, since
        // getCurrentUser's result is used directly.
        String url = ApiUrls.getCreateGroupFolderUrl(name, parentFolder == null ? null : parentFolder.getId(),
                LoginManager.getInstance(this).getCurrentUser().getId());
        // The response is parsed into a Group, which becomes result.getData() below.
        GroupRequest.get(this, url, Group.class, false, new GroupRequest.Callback() {
            @Override
            public void onResult(Result result) {
                // Status 1 means created. The new folder goes back through setResult so the opener
                // can receive it in onActivityResult.
                if (result.getStatus() == 1) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("folder", (Group) result.getData()));
                    finish();
                } else {
                    // On failure the activity stays open, so the user can edit the name and try
                    // again.
                    ToastUtils.showText(GroupFolderEditorActivity.this, result.getMessage());
                }
            }
        });
    }
}
