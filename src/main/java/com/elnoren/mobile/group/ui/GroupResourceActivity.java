/*
 * Shows one group's resource folders as a list that the user can browse, and lets them add, edit,
 * move and delete items. Each folder's children are fetched on demand through one loader and
 * cached on that folder's Resource as its subResource list. Each child gets a parent link, so back
 * navigation and the search for the top folder walk up through these links. The add,
 * folder-content and delete requests all go through ResultLoaderCallback, which carries the
 * folder, resource or multipart body for its request and dispatches the reply by loader id.
 * Results from child activities update both the displayed `resources` list and the cached
 * subResource list of `folder`, because the two are separate lists that must stay in step.
 */
package com.elnoren.mobile.group.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.branch.GroupFooterView;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.ui.NotePickerActivity;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.FolderSelectManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListPopupDialog;
import com.fanzhou.widget.SwipeListView;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * The activity is its own service connection, click listener, item-click listener and loader
 * completion listener, so all of these callbacks return to this instance.
 */
public class GroupResourceActivity extends BaseActivity
        implements ServiceConnection, View.OnClickListener, AdapterView.OnItemClickListener, DataLoader.OnCompleteListener {
    /**
     * Each request code must be distinct, because onActivityResult tells the child activities
     * apart only by comparing against these values.
     */
    private static final int REQUEST_SELECT_NOTE = 0xEF20;//选中笔记
    private static final int REQUEST_CLOUD_DISK = 0xEF22;//选中网盘文件
    private static final int REQUEST_CREATE_FOLDER = 0xFF23;
    private static final int REQUEST_EDIT_FOLDER = 0xFF24;
    private static final int REQUEST_RELOAD = 0xFF25;
    private static final int REQUEST_SELECT_FOLDER = 0xFF26;

    /**
     * Loader ids are shared by the LoaderManager calls and by the switch statements in
     * onCompleteInBackground and ResultLoaderCallback. Each id is destroyed before it is
     * initialised again, so a new request replaces any pending one of the same kind.
     */
    private static final int LOADER_ADD_RESOURCES = 0xFF30;
    private static final int LOADER_FOLDER_CONTENT = 0xFF31;
    private static final int LOADER_DELETE = 0xFF32;

    /**
     * Read from the launch bundle; onCreate dereferences it without a null check, so the intent
     * must carry "args" with "groupInfo".
     */
    Group group;
    /**
     * The folder currently on screen. openFolder replaces it only once the folder's children are
     * cached, so it still names the previous folder while a load is running.
     */
    Resource folder;

    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    SwipeListView listView;
    private TextView emptyTipView;
    private View waitView;

    /**
     * Backing list handed to the adapter in initViews. It is cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same list object.
     */
    ArrayList<Resource> resources = new ArrayList<>();
    GroupResourceAdapter adapter;
    GroupFooterView footerView;
    private ResourceOpener resourceOpener;
    ResourceCloudService.LocalBinder cloudService;
    private UserInfo userInfo;

    /**
     * Synthetic top-level folder whose cfid is -1, the same value initViews and openFolder test
     * for the top level. Only its cached children are cleared, after a move.
     */
    Resource rootFolder = createRootFolder();

    /**
     * moveResource stores exactly one entry here, and the REQUEST_SELECT_FOLDER branch reads index
     * 0, so a move result needs a preceding moveResource call.
     */
    List<Resource> selectedResources = new ArrayList<>();

    GroupResourceFragment.ResourceListener resourceListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collected_resource);
        userInfo = LoginManager.getInstance(this).getCurrentUser();

        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            group = args.getParcelable("groupInfo");
            folder = args.getParcelable("resFolder");
        }
        // Installs a default GroupAuth so the permission checks in initViews, updateRightButton,
        // showAddMenu and refreshEmptyState never dereference null.
        if (group.getGroupAuth() == null) {
            group.setGroupAuth(new GroupAuth());
        }

        // cloudService stays null until onServiceConnected runs; onDestroy unbinds this
        // connection.
        bindService(new Intent(this, ResourceCloudService.class), this, Context.BIND_AUTO_CREATE);
        resourceOpener = new ResourceOpener(this);

        // initViews has to run first, because openFolder and loadFolderContents use waitView,
        // titleView, adapter and footerView.
        initViews();
        openFolder(folder); //加载当前文件夹下的内容
    }

    /**
     * Both the Resource and the FolderInfo stored as its JSON content get cfid -1, so either
     * lookup path identifies this as the top level.
     */
    private Resource createRootFolder() {
        Resource resource = new Resource();
        resource.setCfid(-1L);
        resource.setCataid(Resource.CATA_FOLDER);
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.setFolderName("根目录");
        folderInfo.setCfid(-1L);
        resource.setContent(JsonUtils.getGson().toJson(folderInfo));
        return resource;
    }

    /**
     * Shows the spinner and destroys any earlier content loader, so initLoader builds a fresh
     * request instead of handing back a finished one. The callback keeps the target folder, so the
     * reply is attached to that Resource and not to whatever `folder` is by then.
     */
    private void loadFolderContents(Resource folder) {
        waitView.setVisibility(View.VISIBLE);
        getSupportLoaderManager().destroyLoader(LOADER_FOLDER_CONTENT);

        Bundle args = new Bundle();
        // The list URL is keyed by the group id and by the cfid taken from the folder's
        // FolderInfo; cfid -1 requests the top level.
        args.putString("apiUrl", ApiUrls.getResourceListUrl(1, group.getId(),
                ResourceUtils.getFolderInfo(folder).getCfid()));
        getSupportLoaderManager().initLoader(LOADER_FOLDER_CONTENT, args,
                new ResultLoaderCallback(folder));
    }

    /**
     * Sets the title: a folder with cfid -1 shows the group_res string, any other folder shows its
     * name, and a null or empty name becomes an empty title.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        // The cast requires the starting resource to be a folder whose contents are a FolderInfo.
        FolderInfo folderInfo = (FolderInfo) folder.getContents();
        String folderName = folderInfo.getFolderName();
        if (StringUtils.isEmpty(folderName)) {
            folderName = "";
        }
        //顶层文件夹不显示具体的目录名
        if (ResourceUtils.getFolderInfo(folder).getCfid() == -1L) {
            titleView.setText(getResources().getString(R.string.group_res));
        } else {
            titleView.setText(folderName);
        }
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btnRight);

        listView = (SwipeListView) findViewById(R.id.listView);
        // Pull-to-refresh is off and footer loading starts disabled; refreshEmptyState turns the
        // footer on once the list has items.
        listView.setRefreshEnabled(false);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        footerView = new GroupFooterView(this);
        footerView.setLoadEnable(false);
        listView.addFooterView(footerView);
        adapter = new GroupResourceAdapter(this, resources);
        adapter.setItemListener(adapterItemListener);
        adapter.setActionListener(adapterActionListener);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ListScrollListener(this));
        listView.setOnItemClickListener(this);
        // Long-press handling is attached only when addData equals 1, so users without that
        // permission get no long-press menu.
        if (group.getGroupAuth().getAddData() == 1) {
            listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        }
        emptyTipView = (TextView) findViewById(R.id.tvTip);
        waitView = findViewById(R.id.pbWait);
        // Hidden at start; each request method shows it, and onLoadResult or onBackPressed hides
        // it again.
        waitView.setVisibility(View.GONE);

        updateRightButton();
    }

    /**
     * The right button is hidden unless at least one of addDataFolder and addData equals 1. For
     * example, addDataFolder 0 and addData 1 leaves it visible, with this class's click listener
     * attached.
     */
    private void updateRightButton() {
        if (group.getGroupAuth().getAddDataFolder() != 1 && group.getGroupAuth().getAddData() != 1) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left,
                    0, 0, 0);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new RightButtonClickListener(this));
        }
    }

    /**
     * Menu entries depend on the permissions, so positions shift. With both flags at 1 the list is
     * new folder, add resource, edit. With only addData at 1, add resource sits at position 0.
     */
    void showAddMenu(View anchor) {
        List<String> actions = new ArrayList<>();
        if (group.getGroupAuth().getAddDataFolder() == 1) {
            actions.add(getString(R.string.menu_group_list_new_folder));
        }
        if (group.getGroupAuth().getAddData() == 1) {
            actions.add(getString(R.string.menu_group_add_resource));
            actions.add(getString(R.string.menu_group_list_edit));
        }

        // No popup is shown when neither permission adds an entry.
        if (!actions.isEmpty()) {
            ListPopupDialog popup = new ListPopupDialog();
            popup.init(this, actions);
            popup.show(anchor, Gravity.RIGHT | Gravity.TOP);
            popup.setOnItemClickListener(new ListPopupClickListener(this, popup));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left button is routed here; the right button has its own listener set in
        // updateRightButton.
        int viewId = v.getId();
        if (viewId == R.id.btnLeft) {
            onBackPressed();
            return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched through the AdapterView, so the position is resolved by the list
        // itself, which has a footer added to it.
        Resource item = (Resource) parent.getItemAtPosition(position);
        if (StringUtils.isEqual(Resource.CATA_FOLDER, item.getCataid())) {
            openFolder(item);
        } else {
            resourceOpener.open(item);
        }
    }

    /**
     * Works in two passes when the folder is not cached. The first call starts a load, and
     * onSubFolderLoaded stores the children and calls this method again, which then takes the
     * display branch. A cached but empty list counts as loaded and is not fetched again.
     */
    private void openFolder(Resource resource) {
        if (resource.getSubResource() == null) {
            //try to load subResource from web
            loadFolderContents(resource);
        } else {
            folder = resource;
            FolderInfo folderInfo = (FolderInfo) folder.getContents();
            String folderName = folderInfo.getFolderName();
            if (StringUtils.isEmpty(folderName)) {
                folderName = "";
            }

            //顶层文件夹不显示具体的目录名
            if (ResourceUtils.getFolderInfo(folder).getCfid() == -1L) {
                titleView.setText(getResources().getString(R.string.group_res));
            } else {
                titleView.setText(folderName);
            }

            // Refills in place, because the adapter holds this list object; the cached subResource
            // list is copied, not shared.
            resources.clear();
            resources.addAll(resource.getSubResource());
            adapter.notifyDataSetChanged();
            refreshEmptyState();
        }
    }

    /**
     * Builds a full-screen popup anchored at the bottom. The note and PC cloud entries are hidden,
     * so only the book room entry is visible. The popup is registered with PopupManager after it
     * is shown.
     */
    void showMorePopup(View anchor) {
        View root = LayoutInflater.from(this).inflate(R.layout.resource_collection_popwindow_view, null);
        final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView noteTv = (TextView) root.findViewById(R.id.tvNote);
        TextView bookRoomTv = (TextView) root.findViewById(R.id.tvBookRoom);
        TextView pcCloudTv = (TextView) root.findViewById(R.id.tvPcCloud);
        pcCloudTv.setVisibility(View.GONE);
        noteTv.setVisibility(View.GONE);
        noteTv.setOnClickListener(new NotePopupClickListener(this, popupWindow));
        bookRoomTv.setOnClickListener(new BookRoomPopupClickListener(this, popupWindow));
        pcCloudTv.setOnClickListener(new PcCloudPopupClickListener(this, popupWindow));
        popupWindow.setOutsideTouchable(true);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口消失
        popupWindow.setFocusable(true);

        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        PopupManager.getInstance().addPopup(popupWindow);
    }

    //创建新文件夹
    final void createFolder() {
        // Passes the current folder so the new folder is created inside it; the
        // REQUEST_CREATE_FOLDER branch handles the result.
        Intent intent = new Intent(this, ResourceFolderCreatorActivity.class);
        intent.putExtra("operation", ResourceFolderCreatorActivity.OperationType.CREATE);
        intent.putExtra("group", group);
        intent.putExtra("folder", folder);
        startActivityForResult(intent, REQUEST_CREATE_FOLDER);
    }

    //选择笔记
    final void pickNotes() {
        Intent intent = new Intent(this, NotePickerActivity.class);
        // Starts note selection in multi-choice mode through BaseActivity's fragment launcher,
        // under REQUEST_SELECT_NOTE.
        intent.putExtra("choiceModel", true);
        startFragmentForResult(intent, REQUEST_SELECT_NOTE);
    }

    //选择本地资源
    final void pickLocalResources() {
        // Opens the selector in LOCAL_SELECT mode with Integer.MAX_VALUE as its second argument.
        // Selections come back through folderSelectListener, registered with the
        // FolderSelectManager singleton, not through onActivityResult, which is why plain
        // startActivity is enough.
        Intent intent = ResourceSelectorFragment.createIntent(this, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal(),
                Integer.MAX_VALUE);

        // Registered on the singleton before launching; onDestroy sets it back to null.
        FolderSelectManager.getInstance().setListener(folderSelectListener);
        startActivity(intent);
    }

    //选择网盘文件
    final void pickCloudFiles() {
        Intent intent = new Intent(this, CloudDisk1Activity.class);
        Bundle args = new Bundle();
        // The cloud disk screen is opened with editMode set, under REQUEST_CLOUD_DISK.
        args.putBoolean("editMode", true);
        intent.putExtra("args",args);
        startActivityForResult(intent, REQUEST_CLOUD_DISK);
    }

    /**
     * Created when the activity is constructed and handed to FolderSelectManager only in
     * pickLocalResources.
     */
    private FolderSelectManager.Listener folderSelectListener = new LocalResourceSelectListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_NOTE) {
            if (resultCode == RESULT_OK) {
                data.getParcelableArrayListExtra("listSelectedNote");
                data.getParcelableArrayListExtra("listSelectedNoteBook");
            }
        } else if (requestCode == REQUEST_CLOUD_DISK) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle args = data.getBundleExtra("data");
                if (args != null) {
                    args.getParcelableArrayList("selectedCloudList");
                }
            }
        } else if (requestCode == REQUEST_CREATE_FOLDER) {
            // The new folder goes to index 0 of both the cache and the displayed list, so their
            // orders still match. Its parent link lets back navigation return here.
            if (resultCode == RESULT_OK && data != null) {
                Resource newFolder = data.getParcelableExtra("resourceFolder");
                if (newFolder != null) {
                    newFolder.setParent(folder);
                    folder.getSubResource().add(0, newFolder);
                    resources.add(0, newFolder);
                    adapter.notifyDataSetChanged();
                    refreshEmptyState();
                }
            }
        } else if (requestCode == REQUEST_EDIT_FOLDER) {
            if (resultCode == RESULT_OK && data != null) {
                // This local shadows the field; the loops below use this.folder explicitly for the
                // current folder.
                Resource folder = data.getParcelableExtra("resourceFolder");
                if (folder != null) {
                    //更新显示列表中的文件夹
                    replaceResource:
                    for (int i = 0; i < resources.size(); i++) {
                        Resource s = resources.get(i);
                        if (StringUtils.isEqual(s.getCataid(), folder.getCataid())
                                && StringUtils.isEqual(s.getId(), folder.getId())) {
                            Resource oldFolder = resources.remove(i);
                            folder.setParent(oldFolder.getParent());
                            folder.setSubResource(oldFolder.getSubResource());
                            resources.add(i, folder);
                            adapter.notifyDataSetChanged();
                            break replaceResource;
                        }
                    }
                    //更新缓存中的数据
                    for (int i = 0; i < this.folder.getSubResource().size(); i++) {
                        Resource s = this.folder.getSubResource().get(i);
                        if (StringUtils.isEqual(s.getCataid(), folder.getCataid())
                                && StringUtils.isEqual(s.getId(), folder.getId())) {
                            this.folder.getSubResource().remove(i);
                            this.folder.getSubResource().add(i, folder);
                            break;
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_RELOAD) {
            // Redraws the current folder. While its subResource list is set this only redisplays
            // the cache, with no network request.
            if (resultCode == RESULT_OK) {
                openFolder(folder);
            }
        } else if (requestCode == REQUEST_SELECT_FOLDER) {
            if (resultCode == RESULT_OK && data != null) {
                String fid = data.getStringExtra("folderId");
                long cfid = data.getLongExtra("folderCfid", -1L);

                //从当前文件目录下删除
                Resource selectedResource = selectedResources.get(0);
                for (Iterator<Resource> it = folder.getSubResource().iterator(); it.hasNext(); ) {
                    Resource resource = it.next();
                    if (StringUtils.isEqual(resource.getCataid(), selectedResource.getCataid())
                            && StringUtils.isEqual(resource.getId(), selectedResource.getId())) {
                        it.remove();
                        break;
                    }
                }

                //查找目标文件夹
                Queue<Resource> queue = new ArrayDeque<>();
                queue.add(findTopFolder());
                Resource target;
                while (queue.size() != 0) {
                    target = queue.poll();
                    if (StringUtils.isEqual(target.getId(), fid)) {
                        // If the target's children are cached, they are dropped so the next visit
                        // fetches a list that includes the moved item; the selection is cleared
                        // only in that case.
                        if (target.getSubResource() != null) {
                            //清除新增文件夹的数据，目标文件夹会重新从网络加载一次
                            target.setSubResource(null);
                            selectedResources.clear();
                        }
                        break;
                    }

                    List<Resource> subFolders = target.getSubResource();
                    if (subFolders != null && !subFolders.isEmpty()) {
                        for (Resource subFolder : subFolders) {
                            if (StringUtils.isEqual(subFolder.getCataid(), Resource.CATA_FOLDER)) {
                                queue.add(subFolder);
                            }
                        }
                    }
                }
                queue.clear();

                //清除根目录缓存，需要重新载入
                rootFolder.setSubResource(null);
                openFolder(folder);
            }
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it builds a multipart body with ownertype
     * 1, ownerId set to the group id, creatorId only when the user's puid is non-empty, the
     * current folder's cfid and the resources as a JSON array. Any exception is printed and no
     * request starts; in that case the spinner was never shown.
     */
    void uploadResources(List<Resource> resources) {
        if (resources != null && !resources.isEmpty()) {
            try {
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // Every part is encoded as UTF-8, so non-ASCII names and JSON text keep their
                // characters.
                entity.addPart("ownertype", new StringBody(String.valueOf(1), Charset.forName("UTF-8")));
                entity.addPart("ownerId", new StringBody(group.getId(), Charset.forName("UTF-8")));
                if (!StringUtils.isEmpty(userInfo.getPuid())) {
                    entity.addPart("creatorId", new StringBody(userInfo.getPuid(), Charset.forName("UTF-8")));
                }

                FolderInfo folderInfo = (FolderInfo) folder.getContents();
                entity.addPart("cfid", new StringBody(String.valueOf(folderInfo.getCfid()),
                        Charset.forName("UTF-8")));

                com.google.gson.Gson gson = JsonUtils.getGson();
                entity.addPart("data", new StringBody(gson.toJson(resources),
                        Charset.forName("UTF-8")));

                Bundle args = new Bundle();
                args.putString("apiUrl", ApiUrls.getAddResourceUrl());
                getSupportLoaderManager().destroyLoader(LOADER_ADD_RESOURCES);
                waitView.setVisibility(View.VISIBLE);
                // The entity travels in the callback, because onCreateLoader receives only the
                // Bundle and needs the body for LOADER_ADD_RESOURCES.
                getSupportLoaderManager().initLoader(LOADER_ADD_RESOURCES, args,
                        new ResultLoaderCallback(entity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only for the in-process LocalBinder that ResourceCloudService returns.
        cloudService = (ResourceCloudService.LocalBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        //ignored
    }

    /**
     * Called by DataLoader with the loader id. It runs the matching parser on the Result, so that
     * the handlers in ResultLoaderCallback can read its status, message and data.
     */
    @Override
    public void onCompleteInBackground(int id, Result result) {
        switch (id) {
            case LOADER_ADD_RESOURCES:
                parseUploadResult(result);
                break;
            case LOADER_FOLDER_CONTENT:
                parseFolderContents(result);
                break;
            case LOADER_DELETE:
                parseDeleteResult(result);
                break;
        }
    }

    private void parseFolderContents(Result result) {
        // Parsed as a list of Resource, the type onSubFolderLoaded casts getData to.
        DataParser.parseList2(this, result, Resource.class);
    }

    private void parseUploadResult(Result result) {
        DataParser.parseResultStatus(this, result);
    }

    private void parseDeleteResult(Result result) {
        DataParser.parseResultStatus(this, result);
    }

    private void onResourceDeleted(Result result, Resource resource) {
        // Status 1 means success. The displayed list is matched by id alone, and the first match
        // is removed from it and then from the cache. Any other status shows the server's message
        // and changes nothing.
        if (result.getStatus() == 1) {
            ToastUtils.showText(this, "操作成功");
            for (Iterator<Resource> it = resources.iterator(); it.hasNext(); ) {
                if (StringUtils.isEqual(it.next().getId(), resource.getId())) {
                    it.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            refreshEmptyState();

            for (int i = 0; i < folder.getSubResource().size(); i++) {
                Resource r = folder.getSubResource().get(i);
                if (StringUtils.isEqual(r.getId(), resource.getId())) {
                    folder.getSubResource().remove(i);
                    break;
                }
            }
        } else {
            ToastUtils.showText(this, result.getMessage());
        }
    }

    private void refreshEmptyState() {
        // The tip text depends on whether the user may add folders. The footer can load only when
        // the list has items, and then it is shown as complete.
        if (group.getGroupAuth().getAddDataFolder() == 1) {
            emptyTipView.setText(getString(R.string.resource_collection_empty_tip));
        } else {
            emptyTipView.setText(getString(R.string.resource_empty_folder));
        }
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
     * Adapter listeners are created when the activity is constructed and attached to the adapter
     * in initViews.
     */
    private GroupResourceAdapter.ItemListener adapterItemListener = new AdapterItemListener(this);

    private GroupResourceAdapter.ActionListener adapterActionListener = new AdapterActionListener(this);

    private void onSubFolderLoaded(Resource resource, Result result) {
        // On success each child gets its parent link so onBackPressed and findTopFolder can walk
        // upward. The list is cached on the requested folder, and openFolder runs again to display
        // it. On failure the current folder stays unchanged.
        if (result.getStatus() == 1) {
            List<Resource> resources = (List<Resource>) result.getData();
            for (Resource folder : resources) {
                folder.setParent(resource);
            }
            resource.setSubResource(resources);
            openFolder(resource);
        } else {
            ToastUtils.showText(this, result.getMessage());
        }
    }

    private void onResourcesAdded(Result result) {
        // On success the current folder's cache is dropped, so openFolder fetches it again and the
        // new items appear. Both outcomes toast the server message.
        if (result.getStatus() == 1) {
            ToastUtils.showText(this, result.getMessage());
            folder.setSubResource(null);
            openFolder(folder);
        } else {
            ToastUtils.showText(this, result.getMessage());
        }
    }

    void confirmDelete(final Resource resource) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleText("提示");
        confirmDialog.setMessageText("真的要删除吗");
        // The dialog is not cancelable, so only its two buttons can close it.
        confirmDialog.setCancelable(false);
        confirmDialog.setPositiveButton("确定", new ConfirmDeleteListener(this, resource));
        confirmDialog.setNegativeButton("取消", new CancelDeleteListener(this));
        confirmDialog.show();
    }

    void deleteResource(Resource resource) {
        Bundle args = new Bundle();
        String apiUrl;
        //Delete a folder
        if (StringUtils.isEqual(Resource.CATA_FOLDER, resource.getCataid())) {
            apiUrl = ApiUrls.getDeleteFolderUrl(1,
                    group.getId(), resource.getId(), 1);
        } else {
            //Delete a resource
            apiUrl = ApiUrls.getDeleteResourceUrl(1,
                    group.getId(), resource.getId(), 0);
        }
        args.putString("apiUrl", apiUrl);
        getSupportLoaderManager().destroyLoader(LOADER_DELETE);
        waitView.setVisibility(View.VISIBLE);
        getSupportLoaderManager().initLoader(LOADER_DELETE, args,
                new ResultLoaderCallback(resource));
    }

    final void editFolder(Resource resource) {
        Intent intent = new Intent(this, ResourceFolderCreatorActivity.class);
        // Same creator screen in EDIT mode, given the folder being edited; the REQUEST_EDIT_FOLDER
        // branch merges the result.
        intent.putExtra("operation", ResourceFolderCreatorActivity.OperationType.EDIT);
        intent.putExtra("group", group);
        intent.putExtra("folder", resource);
        startActivityForResult(intent, REQUEST_EDIT_FOLDER);
    }

    final void moveResource(Resource resource) {
        // Exactly one resource is selected, and the callback is registered on the
        // FolderMoveManager singleton before its intent is created.
        selectedResources.clear();
        selectedResources.add(resource);
        FolderMoveManager.getInstance().setCallback(folderMoveCallback);
        Intent intent = FolderMoveManager.getInstance().createIntent(this, group);
        startActivityForResult(intent, REQUEST_SELECT_FOLDER);
    }

    FolderMoveManager.Listener folderMoveListener = new FolderMoveListener(this);

    private FolderMoveManager.Callback folderMoveCallback = new FolderMoveCallback(this);

    @Override
    public void onBackPressed() {
        // Walks up through parent links and finishes at a folder with no parent. Destroying the
        // add and content loaders first stops a late reply from switching the screen away from the
        // parent being shown.
        Resource parent = folder.getParent();
        if (parent == null) {
            finish();
        } else {
            getSupportLoaderManager().destroyLoader(LOADER_ADD_RESOURCES);
            getSupportLoaderManager().destroyLoader(LOADER_FOLDER_CONTENT);
            waitView.setVisibility(View.GONE);
            openFolder(parent);
        }
    }

    /**
     * Follows parent links from the current folder to the first one without a parent, the starting
     * point of the move search.
     */
    private Resource findTopFolder() {
        Resource topFolder = folder;
        while (topFolder.getParent() != null) {
            topFolder = topFolder.getParent();
        }
        return topFolder;
    }

    @Override
    protected void onDestroy() {
        // Clears the listener and callback held by the singleton managers so they stop pointing at
        // this activity, then drops this activity's own references.
        FolderSelectManager.getInstance().setListener(null);
        folderSelectListener = null;

        FolderMoveManager.getInstance().setListener(null);
        folderMoveListener = null;

        FolderMoveManager.getInstance().setCallback(null);
        folderMoveCallback = null;

        // Bound in onCreate, so unbound even when the connection has not come yet.
        unbindService(this);
        super.onDestroy();
    }

    /**
     * One callback type serves all three loaders. It carries the folder being loaded or the
     * resource being deleted, or the multipart body for an upload.
     */
    private class ResultLoaderCallback implements LoaderManager.LoaderCallbacks<Result> {
        Resource resource;
        MultipartEntity entity;

        ResultLoaderCallback() {
        }

        ResultLoaderCallback(Resource resource) {
            this.resource = resource;
        }

        public ResultLoaderCallback(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Only the add loader receives the entity; any id not listed returns null.
            DataLoader dataLoader = null;
            switch (id) {
                case LOADER_ADD_RESOURCES:
                    dataLoader = new DataLoader(GroupResourceActivity.this, args, entity);
                    dataLoader.setOnCompleteListener(GroupResourceActivity.this);
                    break;
                case LOADER_FOLDER_CONTENT:
                case LOADER_DELETE:
                    dataLoader = new DataLoader(GroupResourceActivity.this, args);
                    dataLoader.setOnCompleteListener(GroupResourceActivity.this);
                    break;
            }
            return dataLoader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            onLoadResult(loader, result);
        }

        public void onLoadResult(Loader<Result> loader, Result result) {
            // Destroys the finished loader before acting, so the same id can be initialised again
            // for the next request. The spinner is hidden whatever the outcome.
            getSupportLoaderManager().destroyLoader(loader.getId());
            waitView.setVisibility(View.GONE);

            switch (loader.getId()) {
                case LOADER_ADD_RESOURCES:
                    onResourcesAdded(result);
                    break;
                case LOADER_FOLDER_CONTENT:
                    // The callback holds the folder passed to loadFolderContents, so the reply
                    // attaches to that folder even if the user has navigated since.
                    onSubFolderLoaded(resource, result);
                    break;
                case LOADER_DELETE:
                    onResourceDeleted(result, resource);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }
}
