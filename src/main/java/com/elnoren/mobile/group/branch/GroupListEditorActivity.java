/*
 * Runs in one of two modes chosen by the "option" extra. Edit mode lists the non-folder children
 * of the folder named by editFolderId, or of the root, and lets several be ticked. Their ids are
 * then handed to GroupEditorLauncher for the move step with REQUEST_MOVE. Move mode lists a root
 * entry and the folders other than the current one; tapping one sends a single server request that
 * moves every carried id there. A RESULT_OK from the move step is passed back to this screen's
 * caller, so both screens close on success.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑小组列表（GroupEditorLauncher 启动）。"edit"：勾选一个文件夹（editFolderId）中的小组，
 * 再选择移到哪里；"move"：列出可移入的文件夹（及根目录），点选后由服务器移动 movedIdList。
 */
public class GroupListEditorActivity extends BaseActivity {

    /**
     * Request code for the move step; onActivityResult matches it before passing a successful move
     * on to this screen's caller.
     */
    static final int REQUEST_MOVE = 36919;

    private boolean moveMode;
    private Group editFolder;
    private ArrayList<GroupId> movedIds;
    /**
     * Kept in step with the adapter's name list, so list position i is items.get(i) and both
     * clicks and checked positions map back to groups. In move mode a null entry stands for the
     * root.
     */
    private final List<Group> items = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list_editor);
        GroupManager manager = GroupManager.getInstance(this);
        // Any other option, including a missing extra, means edit mode.
        moveMode = "move".equals(getIntent().getStringExtra("option"));
        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        TextView rightButton = (TextView) findViewById(R.id.btnRight);
        listView = (ListView) findViewById(R.id.lvGroup);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<String> names = new ArrayList<>();
        if (moveMode) {
            titleView.setText(R.string.group_move_to);
            rightButton.setVisibility(View.GONE);
            movedIds = getIntent().getParcelableArrayListExtra("movedIdList");
            Group currentFolder = getIntent().getParcelableExtra("currentFolder");
            // The root is offered as a target only when the groups come from a folder; groups
            // already at the root get no root entry.
            if (currentFolder != null) {
                items.add(null);
                names.add(getString(R.string.group_root_folder));
            }
            for (Group folder : manager.getFolders()) {
                // Skips the folder the groups are in now, comparing by id.
                if (currentFolder == null || !StringUtils.isEqual(folder.getId(), currentFolder.getId())) {
                    items.add(folder);
                    names.add(folder.getName());
                }
            }
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    moveTo(items.get(position));
                }
            });
        } else {
            titleView.setText(R.string.menu_group_list_edit);
            GroupId folderId = getIntent().getParcelableExtra("editFolderId");
            // A missing extra and a GroupId holding null both mean the root, which is passed to
            // getChildren as null.
            editFolder = folderId == null || folderId.getId() == null ? null : manager.findGroup(folderId.getId());
            for (Group g : manager.getChildren(editFolder)) {
                // Only groups are listed, so folders can't be ticked and moved here.
                if (g.getIsFolder() != 1) {
                    items.add(g);
                    names.add(g.getName());
                }
            }
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            rightButton.setText(R.string.group_move_to);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveChecked();
                }
            });
        }
    }

    /** 把勾选的小组交给移动界面；在文件夹中时带上该文件夹。 */
    void moveChecked() {
        ArrayList<GroupId> ids = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // Walks the items by index because no header is added, so list positions equal item
        // indices; positions never touched read as false.
        for (int i = 0; i < items.size(); i++) {
            if (checked.get(i)) {
                ids.add(new GroupId(items.get(i).getId()));
            }
        }
        if (ids.isEmpty()) {
            ToastUtils.showText(this, getString(R.string.group_select_groups));
        } else if (editFolder == null) {
            GroupEditorLauncher.startMoveGroups(this, ids, REQUEST_MOVE);
        } else {
            GroupEditorLauncher.startMoveGroupsToFolder(this, ids, editFolder, REQUEST_MOVE);
        }
    }

    /** target 为 null 时移回根目录。 */
    void moveTo(Group target) {
        StringBuilder ids = new StringBuilder();
        // Joins the ids with commas; for example, ids a, b and c give "a,b,c".
        for (GroupId id : movedIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(id.getId());
        }
        // The root is sent as an empty target id.
        String url = ApiUrls.getMoveGroupsUrl(ids.toString(), target == null ? "" : target.getId(),
                LoginManager.getInstance(this).getCurrentUser().getId());
        GroupRequest.get(this, url, null, false, new GroupRequest.Callback() {
            @Override
            public void onResult(Result result) {
                // Status 1 means success. Otherwise the server message is shown and the screen
                // stays open so the user can pick again.
                if (result.getStatus() == 1) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showText(GroupListEditorActivity.this, result.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a successful move on to this screen's caller and closes, so the edit screen and
        // the move screen go away together.
        if (requestCode == REQUEST_MOVE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
