/*
 * Keeps the current user's friends and friend groups in memory, loads friends from the local
 * contact database, refreshes them from the server and saves changes back. Both lists are static,
 * so every instance shares them. Independent requests run on a three-thread pool, while
 * friend-list loads, fetches and saves run one after another on a single-thread executor. Reads
 * such as isFriend, setTopped and getSortedContacts first call loadContactsFromCache when the
 * contact list is null. Results come back through small callback classes that update the shared
 * lists and then notify the caller. Group changes are announced with FriendGroupChangedEvent on
 * the default EventBus.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.contacts.db.ContactDao;
import com.elnoren.mobile.contacts.event.FriendGroupChangedEvent;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.PreferenceUtils;
import com.fanzhou.task.DataListLoadTask;
import com.fanzhou.task.MsgListLoadTask;
import com.fanzhou.task.MsgLoadTask;
import com.fanzhou.task.PostLoadTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 用于管理自己所有的好友信息，负责从网络获取或者更新好友数据，缓存到内存或者数据库。
 */
public class FriendManager {
    /**
     * Preference key whose stored value fetchFriendList sends as the md5 argument of the
     * friend-list URL.
     */
    public static final String FRIEND_MD5_PREF_KEY = "sp_key_friend_md5";

    Context context;
    /**
     * Created along with the manager, so it posts to the looper of the thread that constructs the
     * FriendManager; ForwardingTaskCallback delivers events through it.
     */
    Handler handler = new Handler();
    /**
     * Set and cleared around one synchronous query in loadContactsFromCache, so it only blocks a
     * call made while that query is running.
     */
    private boolean loading = false;
    /**
     * While this is true, fetchFriendList returns without starting a fetch.
     */
    boolean fetching = false;
    private UserInfo currentUser;
    private ContactDao contactCache;
    private NoteBookDao noteStore;

    /**
     * Null until putContacts or addContact first fills it. Many readers treat null as "not loaded
     * yet" and trigger a cache load.
     */
    static List<ContactPersonInfo> contacts;//好友数据
    /**
     * queryExecutor runs up to three requests at once; singleExecutor runs friend-list loads,
     * fetches and saves strictly in submission order.
     */
    private static Executor queryExecutor = Executors.newFixedThreadPool(3);
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Shared by all instances. FriendGroupsCallback replaces its contents in place, and the instance
     * itself never changes.
     */
    static List<FriendGroup> friendGroups = new ArrayList<FriendGroup>();
    private ContactSyncHelper syncHelper;

    public FriendManager(Context context) {
        this.context = context;
        // The logged-in user is captured once; if nobody is logged in it stays null, and
        // fetchFriendList then does nothing.
        currentUser = LoginManager.getInstance(context).getCurrentUser();
        contactCache = ContactDao.getInstance(context);
        noteStore = NoteBookDao.getInstance(context);
        syncHelper = new ContactSyncHelper(context);
    }

    /**
     * 网络拉取好友数据，并缓存到数据库
     */
    public void refreshFriends(final TaskCallback callback) {
        // Wrapping the callback moves its events onto this manager's handler thread.
        ForwardingTaskCallback forwardingCallback = new ForwardingTaskCallback(this, callback);

        new FriendListLoadTask(this, forwardingCallback)
                .executeOnExecutor(singleExecutor);
    }

    /**
     * 从网络获取好友数据
     */
    void fetchFriendList(final TaskCallback callback) {
        // Returns silently, without calling the callback, when offline, when no user is logged in,
        // or while fetching is set. The cache is loaded before the md5 choice so that choice sees
        // stored contacts.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        if (currentUser == null) {
            return;
        }

        if (contacts == null) {
            loadContactsFromCache();
        }

        if (fetching) {
            return;
        }

        // With a missing or empty list, for example a first run with an empty database, the stored
        // hash is ignored and an empty string is sent instead.
        String md5 = "";
        if (contacts != null && !contacts.isEmpty()) {
            md5 = (String) PreferenceUtils.get(context, FRIEND_MD5_PREF_KEY, "");
        }

        FriendListFetchTask fetcher = new FriendListFetchTask(context,
                ApiUrls.getFriendListUrl(1, 0, md5), new FriendListFetchCallback(this, callback));
        // Because this runs on singleExecutor, it waits behind any FriendListLoadTask or
        // SaveContactsTask already queued.
        fetcher.executeOnExecutor(singleExecutor);
    }

    public void notifyContactsChanged() {
        // Does nothing for a null or empty list. A copy is saved, so later edits to contacts do
        // not change what the queued task writes.
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        saveContacts(new ArrayList<ContactPersonInfo>(contacts));
    }

    public void saveContacts(List<ContactPersonInfo> allContacts) {
        if (allContacts == null) {
            return;
        }
        // Queued on singleExecutor, so saves run in call order after any pending load or fetch.
        new SaveContactsTask(this, allContacts)
                .executeOnExecutor(singleExecutor);
    }

    void cacheContacts(List<ContactPersonInfo> contactsResult) {
        if (contactsResult == null) {
            return;
        }
        // Replaces every stored row with cata 16 by the given list: the old rows are deleted, each
        // new entry is stamped 16, and all are inserted. Entries added with cata -1 are therefore
        // stored as 16, and an empty list leaves no such rows.
        contactCache.deleteByCata(16);
        for (ContactPersonInfo info : contactsResult) {
            info.setCata(16);
        }
        contactCache.insertAll(contactsResult);
    }

    /**
     * 从数据库加载缓存的好友数据
     */
    public void loadContactsFromCache() {
        if (loading) {
            return;
        }
        loading = true;
        // A null query result leaves contacts untouched, so it can still be null after this call.
        putContacts(contactCache.queryByCata(16));
        loading = false;
    }

    void putContacts(List<ContactPersonInfo> result) {
        // Fills the existing list in place instead of replacing it, so any reference to contacts
        // held elsewhere sees the new entries; a null result is ignored.
        if (result != null) {
            if (contacts == null) {
                contacts = new ArrayList<ContactPersonInfo>();
            }
            contacts.clear();
            contacts.addAll(result);
        }
    }

    public int getTopContactCount() {
        // Goes through getToppedContacts, which returns an empty list, and so a count of 0, on the
        // call that first loads the cache.
        List<ContactPersonInfo> toppedList = getToppedContacts();
        return toppedList == null ? 0 : toppedList.size();
    }

    public int getContactCount() {
        return contacts == null ? 0 : contacts.size();
    }

    /**
     * 是否是好友
     */
    public boolean isFriend(String uid) {
        // The logged-in user counts as a friend, so addContactByUid never adds the current user.
        if (currentUser != null && TextUtils.equals(uid, currentUser.getId())) {
            return true;
        }
        if (contacts == null) {
            loadContactsFromCache();
        }
        if (!TextUtils.isEmpty(uid)) {
            for (ContactPersonInfo friend : contacts) {
                if (uid.equals(friend.getUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFriendByPuid(String puid) {
        // Same lookup as isFriend, but keyed on puid.
        if (currentUser != null && TextUtils.equals(puid, currentUser.getPuid())) {
            return true;
        }
        if (contacts == null) {
            loadContactsFromCache();
        }
        if (!TextUtils.isEmpty(puid)) {
            for (ContactPersonInfo friend : contacts) {
                if (puid.equals(friend.getPuid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是置顶好友
     */
    public boolean isTopped(String uid) {
        // Unlike the other lookups, this does not load the cache, so it returns false until
        // contacts has been filled. The first entry with the uid decides the answer.
        if (contacts != null) {
            for (ContactPersonInfo contactPersonInfo : contacts) {
                if (uid.equals(contactPersonInfo.getUid())) {
                    return contactPersonInfo.getTopsign() == 1;
                }
            }
        }
        return false;
    }

    /**
     * 内存和数据库中添加好友，并进行通讯录通知
     */
    public void addContact(ContactPersonInfo personInfo) {
        // Only a uid not already present is added, and isFriend may load the cache first. The
        // entry gets the current time as its insert time, and syncContactInfo then swaps in stored
        // details or requests them from the server before the list is saved.
        if (personInfo != null && !isFriend(personInfo.getUid())) {
            if (contacts == null) {
                contacts = new ArrayList<ContactPersonInfo>();
            }
            personInfo.setInsertTime(System
                    .currentTimeMillis());
            contacts.add(personInfo);
            syncContactInfo();
        }
    }

    /**
     * 添加好友到内存
     */
    public void addContactByUid(String uid) {
        if (TextUtils.isEmpty(uid) || "0".equals(uid) || "-1".equals(uid)) {
            return;
        }
        if (!isFriend(uid)) {
            // The placeholder holds only the uid and cata -1. Because cata is below 1,
            // syncContactInfo later replaces it with the stored record or asks the server for that
            // uid.
            ContactPersonInfo personnel = new ContactPersonInfo();
            personnel.setUid(uid);
            personnel.setCata(-1);
            addContact(personnel);
        }
    }

    /**
     * 置顶好友
     */
    public void setTopped(String uid) {
        // Changes only the in-memory entries; nothing here saves them, and notifyContactsChanged
        // is what persists the list. The attention time is stamped only when an entry is not
        // already topped, so topping twice keeps the first time.
        if (!TextUtils.isEmpty(uid)) {
            if (contacts == null) {
                loadContactsFromCache();
            }
            for (ContactPersonInfo info : contacts) {
                if (uid.equals(info.getUid()) && info.getTopsign() != 1) {
                    info.setAttentionTime(System
                            .currentTimeMillis());
                    info.setTopsign(1);
                }
            }
        }
    }

    /**
     * 取消置顶操作
     */
    public void cancelTopped(String uid) {
        // Clears the flag on every entry with this uid but leaves the attention time unchanged.
        // Like setTopped, it only changes memory.
        if (!TextUtils.isEmpty(uid)) {
            if (contacts == null) {
                loadContactsFromCache();
            }
            for (ContactPersonInfo info : contacts) {
                if (uid.equals(info.getUid())) {
                    info.setTopsign(0);
                }
            }
        }
    }

    /**
     * 删除内存和数据库中好友
     */
    public void removeContact(String uid) {
        // Returns before saving when contacts is unloaded, so nothing is removed from the database
        // in that case.
        if (contacts == null || TextUtils.isEmpty(uid)) {
            return;
        }
        // Removes only the first entry with this uid, then persists the remaining list, even an
        // empty one.
        for (int i = 0; i < contacts.size(); i++) {
            ContactPersonInfo personInfo = contacts.get(i);
            if (uid.equals(personInfo.getUid())) {
                contacts.remove(i);
                break;
            }
        }
        saveContacts(new ArrayList<ContactPersonInfo>(contacts));
    }

    /**
     * 获取排序后的好友
     */
    public List<ContactPersonInfo> getSortedContacts() {
        List<ContactPersonInfo> result;
        // On the call that first loads the cache, this still returns an empty list, so callers
        // only see friends on a later call. Otherwise it sorts the shared list itself in place
        // with ContactComparator and returns a copy.
        if (contacts == null) {
            loadContactsFromCache();
            result = new ArrayList<ContactPersonInfo>();
        } else {
            final ContactComparator sorter = new ContactComparator(this);
            Collections.sort(contacts, sorter);
            result = new ArrayList<ContactPersonInfo>(contacts);
        }
        return result;
    }

    /**
     * 获取置顶好友
     */
    public List<ContactPersonInfo> getToppedContacts() {
        List<ContactPersonInfo> result = new ArrayList<ContactPersonInfo>();
        // As in getSortedContacts, the call that loads the cache returns an empty list. Only the
        // topped subset is sorted; the order of the shared list is left alone.
        if (contacts == null) {
            loadContactsFromCache();
        } else {
            for (ContactPersonInfo info : contacts) {
                if (info.getTopsign() == 1) {
                    result.add(info);
                }
            }
            Collections.sort(result, new ToppedContactComparator(this));
        }
        return result;
    }

    /**
     * 按照名字搜索好友
     */
    public List<ContactPersonInfo> searchContacts(String name) {
        // Results keep the ContactComparator order because filtering walks the sorted copy. While
        // contacts is unloaded, the result is empty.
        List<ContactPersonInfo> list = getSortedContacts();
        List<ContactPersonInfo> result = new ArrayList<ContactPersonInfo>();
        for (ContactPersonInfo contactPersonInfo : list) {
            if (matchesContact(contactPersonInfo, name)) {
                result.add(contactPersonInfo);
            }
        }
        return result;
    }

    private boolean matchesText(String source, String query) {
        // Spaces are stripped from the source only, so a query that contains a space never
        // matches. For example, "Li Lei" becomes "LiLei" and matches "iLe". The test is a
        // case-sensitive substring check, and an empty source never matches.
        if (TextUtils.isEmpty(source))
            return false;
        source = source.replaceAll(" ", "");
        return source.contains(query);
    }

    private boolean matchesContact(ContactPersonInfo contact, String query) {
        // Checks name, then full and short pinyin, then phone, then email, and returns true at the
        // first field that contains the query.
        boolean matchesName = matchesText(contact.getName(), query);
        if (matchesName) {
            return true;
        }
        boolean matchPinyin = matchesText(contact.getFullpinyin(), query)
                || matchesText(contact.getSimplepinyin(), query);
        if (matchPinyin) {
            return true;
        }
        boolean matchesPhone = matchesText(contact.getPhone(), query);
        if (matchesPhone) {
            return true;
        }
        return matchesText(contact.getEmail(), query);
    }

    /**
     * 添加好友
     */
    public void requestAddFriend(String uid, String friendName,
                                 final TaskCallback callback) {
        // Unlike removeFriend and addFriend, this does not check the network first.
        // RequestAddFriendCallback receives the reply for this uid.
        StringRequestTask fetcher = new StringRequestTask();
        fetcher.setCallback(new RequestAddFriendCallback(this, uid, callback));
        fetcher.executeOnExecutor(queryExecutor,
                ApiUrls.getRequestAddFriendUrl(uid, friendName));
    }

    /**
     * 弹出对话框，可以删除好友
     */
    public void confirmDeleteFriend(final String friendId,
                                    final TaskCallback callback) {
        // The dialog can end in three ways: the negative button goes to
        // DeleteFriendCancelListener, the positive button goes to DeleteFriendConfirmListener with
        // the friend id, and a cancel reports 0 through DeleteDialogCancelListener.
        ConfirmDialog dialog = new ConfirmDialog(context)
                .setMessageText("您确定要删除好友？")
                .setNegativeButton("取消", new DeleteFriendCancelListener(this, callback))
                .setPositiveButton("确定", new DeleteFriendConfirmListener(this, callback, friendId));
        dialog.setOnCancelListener(new DeleteDialogCancelListener(this, callback));
        dialog.show();
    }

    /**
     * 从网络删除好友
     */
    final void removeFriend(String friendId, final TaskCallback callback) {
        // When offline, this returns without calling the callback. The delete URL uses the user
        // looked up at call time, not the currentUser captured in the constructor.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        StringRequestTask fetcher = new StringRequestTask();
        fetcher.setCallback(new DeleteFriendCallback(this, friendId, callback));

        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        fetcher.executeOnExecutor(queryExecutor,
                ApiUrls.getDeleteFriendUrl(user.getId(), friendId));
    }

    /**
     * 添加好友
     */
    public void addFriend(String uid, String cid, String reqInfo, final FriendOpListener listener) {
        // When offline, the listener is not notified. Otherwise AddFriendCallback receives the
        // reply together with this uid and the listener.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        StringRequestTask fetcher = new StringRequestTask();
        fetcher.setCallback(new AddFriendCallback(this, uid, listener));
        fetcher.executeOnExecutor(queryExecutor,
                ApiUrls.getAddFriendUrl(context, uid, cid, reqInfo));
    }

    /**
     * 从群组中删除好友
     */
    public void removeFriendFromGroup(String gid, String uid, String fids, final FriendOpListener listener) {
        // When offline, this returns without notifying the listener; otherwise
        // FriendOperationCallback receives the reply.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        StringRequestTask fetcher = new StringRequestTask();
        fetcher.setCallback(new FriendOperationCallback(this, listener));
        fetcher.executeOnExecutor(queryExecutor, ApiUrls.getRemoveGroupFriendUrl(context, gid, uid, fids));
    }

    public void fetchResCounts(final TaskCallback callback) {
        // Skipped, with no callback, while contacts is unloaded or empty. The uids are joined with
        // a trailing comma, so uids a and b give "a,b,".
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (ContactPersonInfo friend : contacts) {
            builder.append(friend.getUid()).append(",");
        }
        String url = ApiUrls.getResCountUrl(context, builder.toString());
        // ResCountCallback writes each friend's count back into the shared contacts.
        MsgLoadTask<JSONObject> fetcher = new MsgLoadTask<JSONObject>(context, url, JSONObject.class, new ResCountCallback(this, callback));
        fetcher.executeOnExecutor(queryExecutor);
    }

    public void fetchNoteCounts(final TaskCallback callback) {
        // The request carries no uids, but it is still skipped while contacts is empty, because
        // NoteCountCallback walks that list to set each count.
        if (contacts == null || contacts.isEmpty()) {
            return;
        }

        String url = ApiUrls.getFriendNoteCountUrl(context);
        MsgListLoadTask<FriendNoteInfo> fetcher = new MsgListLoadTask<FriendNoteInfo>(context, url, FriendNoteInfo.class, new NoteCountCallback(this, callback));
        fetcher.executeOnExecutor(queryExecutor);
    }

    // 同步通讯录信息
    public void syncContactInfo() {
        // Entries with cata below 1, such as placeholders from addContactByUid, are replaced in
        // place by the stored record for their uid. Uids with no stored record are collected for a
        // server sync.
        if (contacts == null) {
            return;
        }
        ContactPersonInfo info;
        List<String> needSyncUids = new ArrayList<String>();
        for (int i = 0; i < contacts.size(); i++) {
            info = contacts.get(i);
            if (info.getCata() < 1) {
                ContactPersonInfo localInfo = contactCache.queryByUid(info
                        .getUid());
                if (localInfo == null) {
                    needSyncUids.add(info.getUid());
                } else {
                    // Removing and then adding at the same index keeps the list length, and so the
                    // loop index, unchanged.
                    contacts.remove(i);
                    contacts.add(i, localInfo);
                }
            }
        }
        // If anything is missing locally, the save is deferred: SyncContactsCallback reruns this
        // method after a successful sync.
        if (!needSyncUids.isEmpty()) {
            syncHelper.syncByUids(needSyncUids, new SyncContactsCallback(this));
        } else {
            notifyContactsChanged();
        }
    }

    public static ContactPersonInfo getContactByUid(String friendId) {
        // This static lookup never loads the cache; it returns null while contacts is unloaded or
        // when the uid is absent.
        if (contacts == null || TextUtils.isEmpty(friendId)) {
            return null;
        }
        for (int i = 0; i < contacts.size(); i++) {
            ContactPersonInfo info = contacts.get(i);
            if (friendId.equals(info.getUid())) {
                return info;
            }
        }
        return null;
    }

    /**
     * 网络拉取团队数据
     */
    public void fetchFriendGroups(final TaskCallback callback) {
        // SaveContactsTask is not involved here: the reply replaces the shared group list through
        // FriendGroupsCallback. Requests run on queryExecutor, so two overlapping fetches can
        // finish in either order.
        String url = ApiUrls.getFriendGroupListUrl(context, null, "1", "99999");
        DataListLoadTask<FriendGroup> fetcher = new DataListLoadTask<FriendGroup>(context, url, FriendGroup.class,
                new FriendGroupsCallback(this, callback));
        fetcher.executeOnExecutor(queryExecutor);
    }

    /**
     * 添加团队
     */
    public void addFriendGroup(FriendGroup group) {
        // Unlike removeFriendGroup, this changes only the shared list and posts no
        // FriendGroupChangedEvent.
        friendGroups.add(group);
    }

    /**
     * 删除团队，同时删除对应的云便签团队数据
     */
    public void removeFriendGroup(String gid) {
        // Removes the group from the local list only. If any local notebooks belong to the group,
        // NoteSyncManager is told a sync is needed. The change event is posted even when no group
        // matched.
        if (TextUtils.isEmpty(gid)) {
            return;
        }
        FriendGroup group;
        for (int i = 0; i < friendGroups.size(); i++) {
            group = friendGroups.get(i);
            if (gid.equals(group.getId())) {
                friendGroups.remove(group);
                break;
            }
        }
        List<NoteBook> noteBooks = noteStore.getNoteBooksOfGroup(gid);
        if (noteBooks != null && !noteBooks.isEmpty()) {
            NoteSyncManager.getInstance(context).setNeedSync(true);
        }
        EventBus.getDefault().post(new FriendGroupChangedEvent());
    }

    public static List<FriendGroup> getFriendGroups() {
        // Returns a copy, so callers can iterate or change it without touching the shared list.
        return new ArrayList<FriendGroup>(friendGroups);
    }

    public FriendGroup getFriendGroupById(String changeGroupId) {
        // Searches a snapshot of the shared list and returns null for an empty id or when no group
        // matches.
        if (TextUtils.isEmpty(changeGroupId)) {
            return null;
        }

        for (FriendGroup group : new ArrayList<FriendGroup>(friendGroups)) {
            if (changeGroupId.equals(group.getId())) {
                return group;
            }
        }
        return null;
    }

    public List<ContactPersonInfo> getGroupContacts(String id) {
        // Unlike getGroupContactList, members missing from contacts stay in the result as null
        // entries, one slot per group member. Returns null for a null id or an unknown group.
        if (id != null) {
            FriendGroup group = getFriendGroupById(id);
            if (group != null) {
                List<ContactPersonInfo> result = new ArrayList<ContactPersonInfo>();
                for (FriendId person : group.getUsers()) {
                    result.add(getContactByUid(person.getUid()));
                }
                return result;
            }
        }
        return null;
    }

    /**
     * 删除团队
     */
    public void clearFriendGroup(String gid, TaskCallback callback) {
        // Posts uid, gid and an empty fids value to the delete-group URL.
        // DeleteFriendGroupCallback receives the gid so it can act on the reply.
        if (TextUtils.isEmpty(gid)) {
            return;
        }
        String url = ApiUrls.getDeleteFriendGroupUrl();
        //删除团队不需要其他团队id
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        LoginManager loginMan = LoginManager.getInstance(context);
        params.add(new BasicNameValuePair("uid", loginMan.getUid()));
        params.add(new BasicNameValuePair("gid", gid));
        params.add(new BasicNameValuePair("fids", ""));

        PostLoadTask<String> fetcher = new PostLoadTask<String>(context, url,
                params, String.class, new DeleteFriendGroupCallback(this,
                callback, gid));
        fetcher.executeOnExecutor(queryExecutor);
    }

    /**
     * Same value as getContactCount: 0 while contacts is null, and it never triggers a cache load.
     */
    public int getLoadedContactCount() {
        return contacts == null ? 0 : contacts.size();
    }

    public List<ContactPersonInfo> excludeGroupedContacts(List<ContactPersonInfo> allData) {
        // Changes allData in place and returns the same list; null or empty input is returned as
        // it is. Group members are resolved through getGroupContactList, so members missing from
        // the shared contacts play no part.
        if (allData != null && !allData.isEmpty()) {
            List<FriendGroup> groupList = FriendManager.getFriendGroups();
            if (!groupList.isEmpty()) {
                for (FriendGroup group : groupList) {
                    List<ContactPersonInfo> groupContacts = getGroupContactList(group);
                    if (groupContacts != null && !groupContacts.isEmpty()) {
                        for (ContactPersonInfo member : groupContacts) {
                            for (int i = 0; i < allData.size(); i++) {
                                ContactPersonInfo c = allData.get(i);
                                if (c != null && c.getUid().equals(member.getUid())) {
                                    allData.remove(c);
                                }
                            }
                        }
                    }
                }
            }
        }
        return allData;
    }

    public List<ContactPersonInfo> getGroupContactList(FriendGroup group) {
        // Members whose uid is not in contacts are skipped, so the result can be shorter than the
        // group. Returns null only for a null group.
        if (group == null) {
            return null;
        }
        List<ContactPersonInfo> result = new ArrayList<ContactPersonInfo>();
        for (FriendId person : group.getUsers()) {
            ContactPersonInfo info = getContactByUid(person.getUid());
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    public List<FriendGroup> getGroupsOfUid(String uid) {
        // The break after the first matching member adds each group at most once. Returns null for
        // an empty uid, and otherwise a list that may be empty.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        List<FriendGroup> allGroups = new ArrayList<FriendGroup>(friendGroups);
        List<FriendGroup> result = new ArrayList<FriendGroup>();
        for (FriendGroup group : allGroups) {
            List<FriendId> users = group.getUsers();
            for (FriendId user : users) {
                if (uid.equals(user.getUid())) {
                    result.add(group);
                    break;
                }
            }
        }
        return result;
    }

    public List<FriendGroup> getGroupsOfPuid(String puid) {
        // Same as getGroupsOfUid, but matches on each member's puid.
        if (TextUtils.isEmpty(puid)) {
            return null;
        }
        List<FriendGroup> allGroups = new ArrayList<FriendGroup>(FriendManager.friendGroups);
        List<FriendGroup> result = new ArrayList<FriendGroup>();
        for (FriendGroup group : allGroups) {
            List<FriendId> users = group.getUsers();
            for (FriendId u : users) {
                if (puid.equals(u.getPuid())) {
                    result.add(group);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 刷新好友和分组后，给出分组 gid 的成员；gid 为 null 时给出置顶好友（特别关注）。
     */
    public void loadFriends(final String gid, final GroupMembersListener listener) {
        // Steps run in sequence: friend refresh, then group fetch, then member lookup, whatever
        // the refresh result. The listener gets onLoadFailed(null) only when gid names no group,
        // and it must not be null.
        refreshFriends(new TaskCallbackAdapter() {
            @Override
            public void onPostExecute(Object result) {
                loadGroupMembers(gid, new TaskCallbackAdapter() {
                    @Override
                    public void onPostExecute(Object members) {
                        if (members == null) {
                            listener.onLoadFailed(null);
                        } else {
                            listener.onMembersLoaded((List<ContactPersonInfo>) members);
                        }
                    }
                });
            }
        });
    }

    /**
     * 重新拉取分组，回调收到分组 gid 中的好友（gid 为 null 时是置顶好友），分组不存在时为 null。
     */
    public void loadGroupMembers(final String gid, final TaskCallback callback) {
        // The callback runs after the fetch, whatever its result, using the groups in the shared
        // list at that moment. It is skipped only when FriendGroupsCallback finds the context
        // invalid, and it must not be null.
        fetchFriendGroups(new TaskCallbackAdapter() {
            @Override
            public void onPostExecute(Object result) {
                callback.onPostExecute(gid == null ? getToppedContacts()
                        : getGroupContactList(getFriendGroupById(gid)));
            }
        });
    }

    /**
     * Receives the outcome of loadFriends: either the member list or onLoadFailed(null) when the
     * group id is unknown.
     */
    public interface GroupMembersListener {
        void onMembersLoaded(List<ContactPersonInfo> persons);

        void onLoadFailed(Object obj);
    }

    /**
     * 好友操作结果的回调
     */
    public interface FriendOpListener {
        void onAddSucceeded();

        void onAddPending(String targetFriendId);

        void onUpdateSucceeded();

        void onUpdateFailed();

        void onAddFailed();
    }
}
