/*
 * Lists a group's resource folders and lets the user open, create, edit and delete them. onCreate
 * reads the group from the "args" bundle, initViews sets button visibility and edit rights from
 * its GroupAuth, and loadResources starts the list loader. Each DataLoader reports first to
 * onCompleteInBackground, which parses the raw reply, and then to ResultCallbacks.deliverResult,
 * which destroys the loader and updates the UI. The field resources is the one list the adapter
 * holds, so every change (load, delete, edit, create) mutates it in place and then notifies the
 * adapter.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.branch.GroupFooterView;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ErrorUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListPopupDialog;
import com.fanzhou.widget.SwipeListView;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupResourceListActivity extends BaseActivity implements View.OnClickListener, DataLoader.OnCompleteListener {

    /**
     * Distinct ids let onCompleteInBackground and deliverResult tell a list load from a delete;
     * each loader is destroyed before it is started again.
     */
    private static final int LOADER_LIST_ID = 65312;
    private static final int LOADER_DELETE_ID = 65313;

    /**
     * Request codes matched in onActivityResult to tell an edited folder from a newly created one.
     */
    private static final int REQUEST_EDIT_FOLDER = 61216;
    private static final int REQUEST_CREATE_FOLDER = 61217;

    private Button leftButton;
    private Button rightButton;

    private TextView titleView; // 标题

    SwipeListView resourceListView; // 资源列表视图
    private TextView emptyTipView; // 空内容视图
    private View progressView; // 请等待进度视图

    private LoaderManager loaderManager;

    private Group group; // 群组
    private GroupAuth groupAuth; // 群组权限
    private UserInfo currentUser; // 当前登录用户

    GroupFooterView footerView;
    private GroupResourceAdapter adapter; // 资源列表适配器

    /**
     * The adapter is given this same instance, and the field is never reassigned, only cleared,
     * added to or removed from.
     */
    List<Resource> resources = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_res_list);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("args");
        if (bundle != null) {
            // When the extra is missing, group and groupAuth stay null, and initViews then falls
            // back to hiding create and disabling edit.
            group = bundle.getParcelable("groupInfo");
        }
        if (group != null) {
            groupAuth = group.getGroupAuth();
        }
        loaderManager = getSupportLoaderManager();
        currentUser = LoginManager.getInstance(this).getCurrentUser();
        initViews();
        loadResources();
    }

    public void initViews() {
        leftButton = (Button) this.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);

        rightButton = (Button) this.findViewById(R.id.btnRight);
        // The create menu button shows only when the add right equals 1; with no auth it stays hidden.
        if (groupAuth != null && groupAuth.getAddDataFolder() == 1) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
        rightButton.setOnClickListener(this);

        progressView = this.findViewById(R.id.pbWait);
        progressView.setVisibility(View.GONE);

        titleView = (TextView) this.findViewById(R.id.tvTitle);
        titleView.setText(this.getResources().getString(R.string.group_res));

        resourceListView = (SwipeListView) findViewById(R.id.resListView);
        resourceListView.setSwipeMode(SwipeListView.MODE_SWIPE_MENU);
        resourceListView.setPullRefreshEnabled(false);
        resourceListView.setOnItemClickListener(new ResourceListItemClickListener(this));
        footerView = new GroupFooterView(this);
        footerView.setLoadEnable(false);
        resourceListView.addFooterView(footerView);
        adapter = new GroupResourceAdapter(this, resources);
        adapter.setActionListener(adapterListener);
        // Edit mode is on when either the modify right or the delete right equals 1; for example
        // modify 0 and delete 1 still enables it, while both 0, or no group or auth, disable it.
        if (group != null && groupAuth != null) {
            if (groupAuth.getModifyDataFolder() != 1 && groupAuth.getDelDataFolder() != 1) {
                adapter.setEditEnabled(false);
            } else {
                adapter.setEditEnabled(true);
            }
        } else {
            adapter.setEditEnabled(false);
        }
        resourceListView.setAdapter(adapter);
        resourceListView.setOnScrollListener(new LoadMoreScrollListener(this));
        emptyTipView = (TextView) findViewById(R.id.tvTip);
    }

    void openFolder(Resource resFolder) {
        // Passes the group under the same "groupInfo" key inside an "args" bundle that this
        // activity itself reads, plus the tapped folder as "resFolder".
        Intent intent = new Intent(this, GroupResourceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", group);
        bundle.putParcelable("resFolder", resFolder);
        intent.putExtra("args", bundle);
        startActivity(intent);
    }

    private void loadResources() {
        progressView.setVisibility(View.VISIBLE);
        // initLoader reuses an existing loader with the same id and ignores the new args, so the
        // old one is destroyed first to force a fresh request.
        loaderManager.destroyLoader(LOADER_LIST_ID);
        Bundle bundle = new Bundle();
        // The -1L here matches the cfid that buildRootFolder gives the root folder.
        String url = ApiUrls.getResourceFolderListUrl(1, group.getId(), -1L);
        bundle.putString("apiUrl", url);
        loaderManager.initLoader(LOADER_LIST_ID, bundle, new ResultCallbacks());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnRight:
                showFolderMenu(rightButton);
                break;
        }
    }

    private void showFolderMenu(View anchor) {
        List<String> menus = new ArrayList<>();
        // Menu items come from a string array; the selection goes to CreateFolderInputListener,
        // which also receives the dialog.
        String[] menuList = getResources().getStringArray(R.array.menu_group_resource_folder_list);
        menus.addAll(Arrays.asList(menuList));

        ListPopupDialog popupDialog = new ListPopupDialog();
        popupDialog.setItems(this, menus);
        popupDialog.showAtView(anchor, Gravity.RIGHT | Gravity.TOP);
        popupDialog.setOnItemSelectedListener(new CreateFolderInputListener(this, popupDialog));
    }

    /**
     * Package-private, so classes in the same package can call it; the creator screen gets the
     * synthetic root folder as its "folder" extra and answers through REQUEST_CREATE_FOLDER.
     */
    final void createFolder() {
        Resource rootFolder = buildRootFolder();
        Intent intent = new Intent(this, ResourceFolderCreatorActivity.class);
        intent.putExtra("operation", ResourceFolderCreatorActivity.OperationType.CREATE);
        intent.putExtra("group", group);
        intent.putExtra("folder", rootFolder);
        startActivityForResult(intent, REQUEST_CREATE_FOLDER);
    }

    /**
     * Builds an unsaved Resource that stands for the root: folder cataid, cfid -1 on both the
     * Resource and its JSON content, and the current user's puid as owner, so currentUser must be
     * non-null here.
     */
    private Resource buildRootFolder() {
        Resource rootFolder = new Resource();
        rootFolder.setCataid(Resource.CATA_FOLDER);
        rootFolder.setCfid(-1L);
        rootFolder.setOwner(currentUser.getPuid());
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.setCfid(-1L);
        folderInfo.setFolderName("根目录");
        rootFolder.setContent(JsonUtils.getInstance().toJson(folderInfo));
        return rootFolder;
    }

    // 操作回调
    private ResourceActionListener adapterListener = new ResourceActionListener();

    /**
     * Routes the adapter's swipe-menu delete and edit actions to confirmDelete and editFolder.
     */
    class ResourceActionListener implements GroupResourceAdapter.ResourceAdapterListener {

        @Override
        public void onDeleteRequested(Resource resFolder) {
            confirmDelete(resFolder);
        }

        @Override
        public void onEditRequested(Resource resFolder) {
            editFolder(resFolder);
        }
    }

    @Override
    public void onCompleteInBackground(int loaderId, Result result) {
        // Completion hook set on each DataLoader in onCreateLoader; list replies are parsed into
        // status, message and Resource data, while delete replies only get their status parsed by
        // DataParser.
        switch (loaderId) {
            case LOADER_LIST_ID:
                parseResources(result);
                break;
            case LOADER_DELETE_ID:
                handleStatus(result);
                break;
        }
    }

    private class ResultCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        /**
         * The folder a delete acts on; it stays null for list loads, which use the no-argument
         * constructor.
         */
        Resource target;

        public ResultCallbacks(Resource target) {
            this.target = target;
        }

        public ResultCallbacks() {
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(GroupResourceListActivity.this, args);
            loader.setOnCompleteListener(GroupResourceListActivity.this);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            deliverResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        public void deliverResult(Loader<Result> loader, Result result) {
            int id = loader.getId();
            // The loader is destroyed once its result arrives, so a later initLoader with the same
            // id starts a new request instead of handing back this result again.
            loaderManager.destroyLoader(id);
            progressView.setVisibility(View.GONE);
            switch (id) {
                case LOADER_LIST_ID:
                    showResources(result);
                    break;
                case LOADER_DELETE_ID:
                    // target tells onDeleteResult which row to drop.
                    onDeleteResult(result, target);
                    break;
            }
        }
    }

    private void handleStatus(Result result) {
        DataParser.parseResultStatus(this, result);
    }

    private void updateEmptyView() {
        // The field is never null in this class, so this mainly tests emptiness; an empty list
        // shows the tip and turns footer loading off, otherwise the footer shows its load-complete
        // state.
        if (resources != null && resources.isEmpty()) {
            emptyTipView.setVisibility(View.VISIBLE);
            footerView.setLoadEnable(false);
        } else {
            emptyTipView.setVisibility(View.GONE);
            footerView.setLoadEnable(true);
            footerView.showLoadComplete();
        }
    }

    /**
     * Turns the raw JSON into a status, a message and a Resource list. An empty body becomes
     * status 0 with a parse error message. Any result other than 1 becomes 0 with errorMsg. On
     * JSONException the stack trace is printed and the Result gets the parse error message.
     */
    private void parseResources(Result result) {
        String json = result.getRawData();
        if (StringUtils.isEmpty(json)) {
            result.setStatus(0);
            result.setMessage(ErrorUtils.getErrorMessage(this, new JsonSyntaxException("")));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optInt yields 0 when "result" is missing or not a number, so such a reply takes
                // the error branch. Example: {"result":1,"msg":"ok","data":[...]} gives status 1,
                // message ok and the parsed list; {"result":2,"errorMsg":"x"} gives status 0 and
                // message x.
                result.setStatus(jsonObject.optInt("result"));
                String msg = jsonObject.optString("msg");
                String errorMsg = jsonObject.optString("errorMsg");
                if (result.getStatus() == 1) {
                    Type type = new ResourceListTypeToken(this).getType();
                    // This local list shadows the field; it is only attached to the Result, and
                    // showResources copies it into the field afterwards.
                    List<Resource> resources = JsonUtils.getInstance().fromJson(jsonObject.optJSONArray("data").toString(), type);
                    result.setData(resources);
                    result.setMessage(msg);
                } else {
                    result.setStatus(0);
                    result.setMessage(errorMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage(ErrorUtils.getErrorMessage(this, e));
            }
        }
    }

    private void showResources(Result result) {
        if (result.getStatus() == 1) {
            ArrayList<Resource> resourceList = (ArrayList<Resource>) result.getData();
            // clear plus addAll keeps the adapter's list instance; assigning a new list to the
            // field would leave the adapter showing the old one.
            resources.clear();
            resources.addAll(resourceList);
            adapter.notifyDataSetChanged();
            updateEmptyView();
        } else {
            ToastUtils.showText(this, result.getMessage());
        }
    }

    private void onDeleteResult(Result result, Resource resFolder) {
        if (result.getStatus() == 1) {
            ToastUtils.showText(this, "操作成功");
            // Removes only the first entry whose folder cfid equals the deleted folder's cfid,
            // then closes any open swipe menu and rechecks the empty state.
            Iterator<Resource> iterator = resources.iterator();
            while (iterator.hasNext()) {
                Resource resource = iterator.next();
                FolderInfo folderInfo = ResourceUtils.getFolderInfo(resFolder);
                if (folderInfo.getCfid() == ResourceUtils.getFolderInfo(resource).getCfid()) {
                    iterator.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            resourceListView.closeOpenedItems();
            updateEmptyView();
        } else {
            ToastUtils.showText(this, result.getMessage());
        }
    }

    private void confirmDelete(final Resource folder) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleText("提示");
        confirmDialog.setMessageText("真的要删除吗");
        confirmDialog.setCancelable(false);
        // Only the positive listener is given the folder; the negative listener receives just the
        // activity.
        confirmDialog.setPositiveButton("确定", new ResourceRemoveConfirmListener(this, folder));
        confirmDialog.setNegativeButton("取消", new ResourceRefreshDialogListener(this));
        confirmDialog.show();
    }

    private void editFolder(Resource folder) {
        // Opens the same creator screen as createFolder, but in EDIT mode with the chosen folder;
        // the updated folder comes back through REQUEST_EDIT_FOLDER.
        Intent intent = new Intent(this, ResourceFolderCreatorActivity.class);
        intent.putExtra("operation", ResourceFolderCreatorActivity.OperationType.EDIT);
        intent.putExtra("group", group);
        intent.putExtra("folder", folder);
        startActivityForResult(intent, REQUEST_EDIT_FOLDER);
    }

    final void deleteFolder(final Resource folder) {
        // Same destroy-then-init pattern as loadResources. The folder's cfid is sent as a string,
        // so cfid 42 becomes "42", and the folder travels in ResultCallbacks so onDeleteResult can
        // find its row.
        loaderManager.destroyLoader(LOADER_DELETE_ID);
        progressView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        String url = ApiUrls.getDeleteResourceFolderUrl(1, group.getId(),
                "" + ResourceUtils.getFolderInfo(folder).getCfid(), 1);
        bundle.putString("apiUrl", url);

        loaderManager.initLoader(LOADER_DELETE_ID, bundle, new ResultCallbacks(folder));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_FOLDER) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Resource rsFolder = data.getParcelableExtra("resourceFolder");
                    if (rsFolder != null) {
                        // Finds the entry with equal cataid and id and puts the returned folder at
                        // the same index, so list order is kept; with no match the list is left
                        // unchanged.
                        for (int idx = 0; idx < resources.size(); idx++) {
                            Resource folder = resources.get(idx);
                            if (StringUtils.isEqual(folder.getCataid(), rsFolder.getCataid())
                                    && StringUtils.isEqual(folder.getId(), rsFolder.getId())) {
                                resources.remove(idx);
                                resources.add(idx, rsFolder);
                                adapter.notifyDataSetChanged();
                                resourceListView.closeOpenedItems();
                                break;
                            }
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CREATE_FOLDER) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    Resource rsFolder = bundle.getParcelable("resourceFolder");
                    // New folders go to the top of the list, and updateEmptyView then hides the
                    // empty tip because the list now holds at least one entry.
                    resources.add(0, rsFolder);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }
            }
        }
    }

}
