/*
 * Caches the signed-in user's groups as a tree of groups and folders under a synthetic root. The
 * tree is loaded from the server and merged with per-group read times from GroupMessageTipDao.
 * Work handed to the executor, such as refreshes, tip queries, read-time saves and removals, runs
 * on one background thread in submission order. Every read or replacement of the tree holds this
 * manager's monitor. Change notifications are posted to the main thread through the handler.
 * getInstance builds a new singleton for a different application context and empties the tree
 * whenever the signed-in user changes.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.bean.GroupListBean;
import com.elnoren.mobile.group.dao.GroupMessageTip;
import com.elnoren.mobile.group.dao.GroupMessageTipDao;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 当前用户的小组缓存（单例）：小组和文件夹组成的树，根节点 isFolder 为 -65409。
 * 列表来自服务器，已读时间和提醒屏蔽保存在 GroupMessageTipDao；读写都在 executor 上进行，
 * 结果经 handler 回到主线程。
 */
public class GroupManager {

    /** 列表的排列方式：默认排序，或按更新时间。 */
    public enum LoadMode {
        /**
         * The ordinal of these constants is what gets stored under "loadMode", so reordering them
         * changes the meaning of saved preferences.
         */
        DEFAULT, UPDATE_TIME
    }

    public interface OnGroupChangeListener {
        void onGroupsChanged();
    }

    public interface OnLoadListener {
        void onLoadSuccess(String requestKey, String msg);

        void onLoadFailure(String requestKey, String msg);

        void onLoadFinished(String requestKey);
    }

    public interface OnSuppressTipQueryListener {
        void onResult(boolean suppressed);
    }

    public interface OnSuppressTipSetListener {
        void onResult(boolean suppressed);
    }

    public interface GroupUpdateCallback {
        /**
         * Called while the manager's lock is held; local is null when no cached node has result's
         * id, and the return value decides whether change listeners are notified.
         */
        boolean applyGroupRename(Group local, Group result);
    }

    /**
     * isFolder value given only to the synthetic root built by newRoot; real folders are
     * recognized everywhere below by isFolder == 1.
     */
    static final int ROOT = -65409;
    /**
     * Request keys carried by RemoveRequestTask results, so a load listener can tell an exit from
     * a folder removal.
     */
    public static final String REQUEST_EXIT = "exitGroup";
    public static final String REQUEST_REMOVE_FOLDER = "removeFolder";

    private static GroupManager instance;
    /**
     * Static and shared across instances: it is the last user seen by getInstance, compared to
     * detect an account switch and used as the user id in DAO calls and URLs.
     */
    static UserInfo currentUser;

    final Handler handler = new Handler(Looper.getMainLooper());
    final List<OnGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<>();
    final List<OnLoadListener> requestListeners = new CopyOnWriteArrayList<>();
    /**
     * A single thread, so queued tasks never overlap and each one runs after everything submitted
     * before it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;
    /**
     * Never null; reloadGroups swaps in a whole new tree with one assignment under the lock.
     */
    private Group root = newRoot();
    private LoadMode loadMode;
    private boolean loaded;
    private String loadError;

    private GroupManager(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences sp = this.context.getSharedPreferences("group_manager", Context.MODE_PRIVATE);
        // With no saved value the ordinal is 0, which is DEFAULT; a stored ordinal beyond the
        // enum's size would throw ArrayIndexOutOfBoundsException.
        loadMode = LoadMode.values()[sp.getInt("loadMode", 0)];
    }

    /** 用户换了时缓存清空。 */
    public static synchronized GroupManager getInstance(Context context) {
        // A different application context replaces the singleton, and listeners registered on the
        // old instance stay with that instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GroupManager(context);
        }
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        // The tree is cleared when there was no previous user, there is no current user, or the
        // ids differ; for example previous id "a" and current id "b" empty the tree and set loaded
        // to false.
        if (currentUser == null || user == null || !StringUtils.isEqual(currentUser.getId(), user.getId())) {
            synchronized (instance) {
                instance.root = newRoot();
                instance.loaded = false;
            }
        }
        // Stored even when null, so every call made while signed out clears the tree again.
        currentUser = user;
        return instance;
    }

    private static Group newRoot() {
        Group root = new Group();
        root.setIsFolder(ROOT);
        root.setList(new ArrayList<Group>());
        return root;
    }

    public void addOnGroupChangeListener(OnGroupChangeListener l) {
        groupChangeListeners.add(l);
    }

    public void removeOnGroupChangeListener(OnGroupChangeListener l) {
        groupChangeListeners.remove(l);
    }

    public void addOnLoadListener(OnLoadListener l) {
        requestListeners.add(l);
    }

    public void removeOnLoadListener(OnLoadListener l) {
        requestListeners.remove(l);
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /** 上次从服务器加载失败时的提示，成功时为 null。 */
    public synchronized String getLoadError() {
        return loadError;
    }

    public LoadMode getLoadMode() {
        return loadMode;
    }

    public void setLoadMode(Context context, LoadMode mode) {
        loadMode = mode;
        context.getSharedPreferences("group_manager", Context.MODE_PRIVATE).edit()
                .putInt("loadMode", mode.ordinal()).apply();
        synchronized (this) {
            // Sorting holds the same lock that getChildren uses to copy lists; listeners are
            // notified only after the lock is released.
            sort(root);
        }
        notifyGroupsChanged();
    }

    /** 某一层（null 为根）的小组和文件夹，按当前排列方式。 */
    public synchronized List<Group> getChildren(Group folder) {
        // The folder is looked up by id in the current tree, so a Group from an older tree still
        // resolves. The returned list is new, but the Group objects in it are the cached ones.
        Group node = folder == null ? root : findGroup(folder.getId());
        return node == null || node.getList() == null ? new ArrayList<Group>() : new ArrayList<>(node.getList());
    }

    /** 所有小组（含文件夹中的），不含文件夹本身。 */
    public synchronized List<Group> getGroups() {
        List<Group> groups = new ArrayList<>();
        collectGroups(root, groups);
        return groups;
    }

    /** 所有文件夹。 */
    public synchronized List<Group> getFolders() {
        List<Group> folders = new ArrayList<>();
        // Only the root's direct children are inspected.
        for (Group g : root.getList()) {
            if (g.getIsFolder() == 1) {
                folders.add(g);
            }
        }
        return folders;
    }

    private void collectGroups(Group node, List<Group> out) {
        for (Group g : node.getList()) {
            // A folder adds its contents rather than itself, recursing through nested folders.
            if (g.getIsFolder() == 1) {
                if (g.getList() != null) {
                    collectGroups(g, out);
                }
            } else {
                out.add(g);
            }
        }
    }

    public synchronized Group findGroup(String id) {
        return find(root, id);
    }

    /**
     * Depth-first in the current order: the first node with a matching id wins, folder or group,
     * and the root itself is never matched.
     */
    private Group find(Group node, String id) {
        if (node.getList() == null) {
            return null;
        }
        for (Group g : node.getList()) {
            if (StringUtils.isEqual(g.getId(), id)) {
                return g;
            }
            Group sub = find(g, id);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    /** 在后台重新加载并通知监听者。 */
    public void refreshGroups(Context context) {
        executor.execute(new RefreshGroupTask(this, context));
    }

    /** 阻塞：从服务器取列表，补上提醒表中的行，再读回已读时间。 */
    void reloadGroups(Context context) {
        Result result = new Result();
        // A blocking HTTP call on the caller's thread, so this must not run on the main thread.
        result.setRawData(HttpUtils.getString(ApiUrls.getGroupListUrl(context)));
        DataParser.parseResultStatus(context, result);
        // Any status other than 1 keeps the old tree and loaded flag and records the server
        // message, or a default text when it is empty; no listener is notified here.
        if (result.getStatus() != 1) {
            synchronized (this) {
                loadError = StringUtils.isEmpty(result.getMessage()) ? "数据加载失败" : result.getMessage();
            }
            return;
        }
        GroupListBean bean = JsonUtils.getInstance().fromJson(result.getRawData(), GroupListBean.class);
        // The new tree is built without the lock and published in one step, so readers see either
        // the old tree or the complete new one.
        Group newRoot = newRoot();
        if (bean.getData() != null) {
            newRoot.setList(bean.getData());
        }
        // Parent links and empty folder lists must exist before collectGroups and the later sort
        // walk the tree.
        link(newRoot);
        List<Group> groups = new ArrayList<>();
        collectGroups(newRoot, groups);
        GroupMessageTipDao dao = GroupMessageTipDao.getInstance(context);
        for (Group g : groups) {
            // Runs for every non-folder group before applyTips reads the table back, so the
            // read-back covers groups that first appear in this load.
            dao.ensure(currentUser.getId(), g.getId());
        }
        synchronized (this) {
            root = newRoot;
            loaded = true;
            loadError = null;
        }
        // applyTips copies read times and sorts after the new tree is published; reloadGroups
        // itself posts no change notification.
        applyTips(context);
    }

    private void link(Group node) {
        for (Group g : node.getList()) {
            g.setParent(node);
            // A folder that arrives without a list gets an empty one, so deleteFolder and other
            // code can add to its list.
            if (g.getList() == null && g.getIsFolder() == 1) {
                g.setList(new ArrayList<Group>());
            }
            if (g.getList() != null) {
                link(g);
            }
        }
    }

    /** 用提醒表中的已读时间更新缓存，重新排列并通知监听者。 */
    void refreshCache(Context context) {
        applyTips(context);
        notifyGroupsChanged();
    }

    private void applyTips(Context context) {
        // The DAO is read without holding the lock; only the changes to the cache run under it.
        List<GroupMessageTip> tips = GroupMessageTipDao.getInstance(context).getMessageTips(currentUser.getId());
        synchronized (this) {
            for (GroupMessageTip tip : tips) {
                // Tips whose group id is not in the tree are skipped; findGroup can re-enter the
                // monitor this thread already holds.
                Group g = findGroup(tip.getGroupId());
                if (g != null) {
                    g.setReadTime(tip.getTime());
                }
            }
            sort(root);
        }
    }

    private void sort(Group node) {
        Comparator<Group> c;
        if (loadMode == LoadMode.UPDATE_TIME) {
            c = new Comparator<Group>() {
                @Override
                public int compare(Group a, Group b) {
                    // Newest first: lastUpdateTime 200 sorts before 100 because b is compared to
                    // a.
                    return Long.compare(b.getLastUpdateTime(), a.getLastUpdateTime());
                }
            };
        } else {
            c = new Comparator<Group>() {
                @Override
                public int compare(Group a, Group b) {
                    // DEFAULT mode orders ascending by each node's sort value.
                    return a.getSort().compareTo(b.getSort());
                }
            };
        }
        // Each level is sorted in place, and every child that has a list is sorted with the same
        // comparator.
        Collections.sort(node.getList(), c);
        for (Group g : node.getList()) {
            if (g.getList() != null) {
                sort(g);
            }
        }
    }

    void notifyGroupsChanged() {
        // Posting makes listeners run on the main thread even when this is called from the
        // executor; the copy-on-write list lets a listener unregister while the loop runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnGroupChangeListener l : groupChangeListeners) {
                    l.onGroupsChanged();
                }
            }
        });
    }

    /** 缓存中 id 相同的小组标为已读到其更新时间，返回标记的个数。 */
    synchronized int markGroupUpdated(String groupId) {
        int count = 0;
        // getGroups leaves out folders, so a folder id counts 0. A group id that appears twice in
        // the tree is marked twice and gives 2.
        for (Group g : getGroups()) {
            if (StringUtils.isEqual(g.getId(), groupId)) {
                g.setReadTime(g.getLastUpdateTime());
                count++;
            }
        }
        return count;
    }

    public void updateGroupReadTime(Context context, String groupId, long time) {
        // Queued behind any earlier executor work, such as a pending refresh.
        executor.execute(new SaveGroupTimeTask(this, groupId, context, time));
    }

    public void setSuppressTip(Context context, String groupId, boolean suppress, Context viewContext,
                               OnSuppressTipSetListener listener) {
        executor.execute(new SetSuppressTipTask(this, context, groupId, suppress, viewContext, listener));
    }

    public void querySuppressTip(Context context, String groupId, Handler handler, Context viewContext,
                                 OnSuppressTipQueryListener listener) {
        executor.execute(new QuerySuppressTipTask(this, context, groupId, handler, viewContext, listener));
    }

    /** 文件夹删除后其中的小组回到文件夹所在的一层。 */
    synchronized void deleteFolder(Context context, Group folder) {
        // Example: folder F under the root holding A and B; A and B are appended to the root's
        // list with the root as parent, then F's list is emptied. Nothing is re-sorted here.
        Group local = findGroup(folder.getId());
        if (local != null && local.getList() != null) {
            for (Group g : local.getList()) {
                g.setParent(local.getParent());
                local.getParent().getList().add(g);
            }
            local.getList().clear();
        }
    }

    /** 服务器上已删除或退出后，从缓存和提醒表中去掉。 */
    public void deleteGroup(Context context, Group group) {
        executor.execute(new DeleteGroupTask(this, group, context));
    }

    /** 本地的同一小组改名；回调应用了时通知监听者。 */
    public void renameGroup(Group result, GroupUpdateCallback callback) {
        boolean applied;
        synchronized (this) {
            // The lookup and the callback share one locked section, so the tree cannot be replaced
            // between them.
            applied = callback.applyGroupRename(findGroup(result.getId()), result);
        }
        if (applied) {
            notifyGroupsChanged();
        }
    }

    public void exitGroup(Context context, Group group) {
        // The URL is built at call time with the current user's id.
        executor.execute(new RemoveRequestTask(context, REQUEST_EXIT, group,
                ApiUrls.getExitGroupUrl(group.getId(), currentUser.getId())));
    }

    public void removeFolder(Context context, Group folder) {
        executor.execute(new RemoveRequestTask(context, REQUEST_REMOVE_FOLDER, folder,
                ApiUrls.getDeleteGroupFolderUrl(folder.getId(), currentUser.getId())));
    }

    /** 一次服务器请求；成功时先在本地删掉该小组或文件夹，再把结果告诉 requestListeners。 */
    class RemoveRequestTask implements Runnable {
        final GroupManager manager = GroupManager.this;
        final String requestKey;
        final Context context;
        final Group group;
        final String url;

        RemoveRequestTask(Context context, String requestKey, Group group, String url) {
            this.context = context;
            this.requestKey = requestKey;
            this.group = group;
            this.url = url;
        }

        @Override
        public void run() {
            Result result = new Result();
            // Runs on the executor thread, where blocking network calls are allowed.
            result.setRawData(HttpUtils.getString(url));
            DataParser.parseResultStatus(context, result);
            if (result.getStatus() == 1) {
                // The delete runs inline instead of being queued, so the local removal is finished
                // before the result is posted.
                new DeleteGroupTask(manager, group, context).run();
            }
            // The result is posted to the main thread on success and on failure alike.
            handler.post(new NotifyLoadResultTask(this, 65153, result));
        }
    }
}
