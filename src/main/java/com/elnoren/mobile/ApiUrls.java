/*
 * Builds the backend's request URLs. Most builders call url, which appends a path to HOST and then
 * the name/value pairs as a query. POST targets return the bare path and leave the form to the
 * caller. buildParams makes such form pairs, and uid reads the logged-in id from LoginManager for
 * builders that take a Context. Nothing is cached; each call builds a new string.
 */
package com.elnoren.mobile;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.util.HttpUtil;
import com.fanzhou.util.UrlUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * URLs of the app's backend. The host is the app's own; requests reach the stand-in through the
 * JVM's HTTP proxy setting, which answers by path. Builders taking a Context add the logged-in
 * user's id as "uid".
 */
public class ApiUrls {

    public static final String HOST = "http://mobile.elnoren.example";

    /**
     * Arguments alternate name, value: pair k uses indexes 2k and 2k+1. The first pair is preceded
     * by '?', later ones by '&'. Values go through UrlUtils.encodeParam, while names are written
     * as given. A null value is sent as the empty string, and any other value uses String.valueOf,
     * so ints and longs become decimal text.
     */
    private static String url(String path, Object... nameValues) {
        StringBuilder sb = new StringBuilder(HOST).append(path);
        // The i + 1 bound drops a trailing name that has no value: url("/a", "page", 2, "kw")
        // keeps only page.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            sb.append(i == 0 ? '?' : '&').append(nameValues[i]).append('=')
                    .append(UrlUtils.encodeParam(nameValues[i + 1] == null ? "" : String.valueOf(nameValues[i + 1])));
        }
        return sb.toString();
    }

    /**
     * Read anew on every call, so URLs built after a login or logout carry the id current at that
     * moment.
     */
    private static String uid(Context context) {
        return LoginManager.getInstance(context).getUid();
    }

    /** Name/value pairs for a form: names[i] = values[i]. */
    public static ArrayList<NameValuePair> buildParams(String[] names, Object[] values) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < names.length; i++) {
            params.add(new BasicNameValuePair(names[i], values[i] == null ? "" : String.valueOf(values[i])));
        }
        return params;
    }

    // ---- login ----

    public static String getLoginUrl(String account, String password) {
        return url("/api/login", "uname", account, "pwd", password);
    }

    // ---- friends ----

    public static String getFriendListUrl(int page, int pageSize, String md5) {
        // page and pageSize are ints, turned into decimal text by url.
        return url("/apis/friend/list", "page", page, "pageSize", pageSize, "md5", md5);
    }

    public static String getRequestAddFriendUrl(String uid, String friendName) {
        return url("/apis/friend/request", "uid", uid, "friendName", friendName);
    }

    public static String getDeleteFriendUrl(String uid, String friendId) {
        return url("/apis/friend/delete", "uid", uid, "friendId", friendId);
    }

    public static String getAddFriendUrl(Context context, String friendUid, String cid, String reqInfo) {
        // The logged-in id is sent as uid and friendUid as fuid, followed by cid and reqInfo.
        return url("/apis/friend/add", "uid", uid(context), "fuid", friendUid, "cid", cid, "reqInfo", reqInfo);
    }

    public static String getTopFriendUrl(String uid, String friendUid, int top) {
        return url("/apis/friend/top", "uid", uid, "fuid", friendUid, "top", top);
    }

    public static String getSetTopUrl(String uid, String friendUid, int top) {
        // Builds exactly the URL of getTopFriendUrl.
        return getTopFriendUrl(uid, friendUid, top);
    }

    public static String getResCountUrl(Context context, String uids) {
        return url("/apis/friend/resCount", "uid", uid(context), "uids", uids);
    }

    public static String getFriendNoteCountUrl(Context context) {
        return url("/apis/friend/noteCount", "uid", uid(context));
    }

    public static String getSearchContactsUrl(String keyword, int page, int pageSize) {
        return url("/apis/contacts/search", "kw", keyword, "page", page, "pageSize", pageSize);
    }

    /** POST form: uid (comma-separated ids). */
    public static String getPersonsByUidUrl() {
        return url("/apis/contacts/byUid");
    }

    /** GET with the pairs as the query. */
    public static String getSaveFriendRemarkUrl(List<NameValuePair> params) {
        // The query comes from HttpUtil.buildQuery, not from url, so the pairs' order and encoding
        // are whatever buildQuery produces.
        return HOST + "/apis/friend/remark?" + HttpUtil.buildQuery(params);
    }

    // ---- friend groups ----

    public static String getFriendGroupListUrl(Context context, String gid, String page, String pageSize) {
        // page and pageSize arrive as strings here and are sent as given.
        return url("/apis/friendGroup/list", "uid", uid(context), "gid", gid, "page", page, "pageSize", pageSize);
    }

    public static String getRemoveGroupFriendUrl(Context context, String gid, String uid, String fids) {
        // Sends the uid argument, not the logged-in id; context is not read.
        return url("/apis/friendGroup/removeFriends", "uid", uid, "gid", gid, "fids", fids);
    }

    /** POST form: uid, gid, fids. */
    public static String getDeleteFriendGroupUrl() {
        return url("/apis/friendGroup/delete");
    }

    /** POST form: uid, gid, fids. */
    public static String getAddFriendsToGroupUrl() {
        return url("/apis/friendGroup/addFriends");
    }

    /** POST body: the note folder as JSON. */
    public static String getCommitNoteBookUrl() {
        return url("/apis/note/commitNoteBook");
    }

    /** POST body: the note as JSON. */
    public static String getCommitNoteUrl() {
        return url("/apis/note/commitNote");
    }

    /** POST form: uid, gid (empty for a new group), name; answers the saved group. */
    public static String getSaveFriendGroupUrl() {
        return url("/apis/friendGroup/save");
    }

    /** Friends' usage data: [{uid, count:{pv, readDuration}}]. */
    public static String getFriendFlowerUrl(Context context, String uids) {
        return url("/apis/friend/flowers", "uid", uid(context), "uids", uids);
    }

    /** POST form: uid, ogid, gid, fids. */
    public static String getMoveFriendsUrl() {
        return url("/apis/friendGroup/moveFriends");
    }

    /** POST form: uid, gid, fids. */
    public static String getMoveMembersUrl() {
        return url("/apis/friendGroup/moveMembers");
    }

    /** POST form: uid, gid, fids. */
    public static String getMoveToGroupUrl() {
        return url("/apis/friendGroup/moveTo");
    }

    // ---- groups and their resources ----

    public static String getGroupListUrl(Context context) {
        // Carries only the logged-in id, read when the URL is built.
        return url("/apis/group/list", "uid", uid(context));
    }

    public static String getDefaultGroupUrl(Context context) {
        return url("/apis/group/default", "uid", uid(context));
    }

    public static String getGroupInfoUrl(String groupId, String bbsid, String uid, int flags) {
        // flags is sent as a decimal int after the three ids.
        return url("/apis/group/info", "groupId", groupId, "bbsid", bbsid, "uid", uid, "flags", flags);
    }

    public static String getGroupFolderUrl(int ownerType, String groupId, long parentCfid, int page) {
        // The group id goes as ownerId next to ownertype, and parentCfid as cfid.
        return url("/apis/group/folders", "ownertype", ownerType, "ownerId", groupId, "cfid", parentCfid, "page", page);
    }

    public static String getGroupResourceListUrl(int ownerType, String groupId, long cfid) {
        return url("/apis/group/resources", "ownertype", ownerType, "ownerId", groupId, "cfid", cfid);
    }

    public static String getResourceListUrl(int ownerType, String groupId, long cfid) {
        return url("/apis/resource/list", "ownertype", ownerType, "ownerId", groupId, "cfid", cfid);
    }

    public static String getResourceFolderListUrl(int ownerType, String groupId, long cfid) {
        return url("/apis/resource/folders", "ownertype", ownerType, "ownerId", groupId, "cfid", cfid);
    }

    /** POST multipart: ownertype, ownerId, creatorId, cfid, data. */
    public static String getAddResourceUrl() {
        return url("/apis/resource/add");
    }

    public static String getDeleteFolderUrl(int ownerType, String groupId, String id, int isFolder) {
        return url("/apis/resource/delete", "ownertype", ownerType, "ownerId", groupId, "id", id, "isFolder", isFolder);
    }

    public static String getDeleteResourceUrl(int ownerType, String groupId, String id, int isFolder) {
        // Builds exactly the URL of getDeleteFolderUrl.
        return getDeleteFolderUrl(ownerType, groupId, id, isFolder);
    }

    public static String getDeleteResourceFolderUrl(int ownerType, String groupId, String cfid, int isFolder) {
        // Unlike getDeleteFolderUrl, this one uses the deleteFolder path and sends the item as
        // cfid.
        return url("/apis/resource/deleteFolder", "ownertype", ownerType, "ownerId", groupId, "cfid", cfid, "isFolder", isFolder);
    }

    public static String getCreateResourceFolderUrl(int ownerType, String groupId, long parentCfid, String name) {
        return url("/apis/resource/createFolder", "ownertype", ownerType, "ownerId", groupId, "cfid", parentCfid, "name", name);
    }

    public static String getRenameResourceFolderUrl(int ownerType, String groupId, long cfid, String name) {
        return url("/apis/resource/renameFolder", "ownertype", ownerType, "ownerId", groupId, "cfid", cfid, "name", name);
    }

    /** ids: the moved resources' ids, comma-separated. */
    public static String getMoveResourceUrl(int ownerType, String groupId, String ids, long cfid) {
        // The target folder follows the ids as cfid.
        return url("/apis/resource/move", "ownertype", ownerType, "ownerId", groupId, "ids", ids, "cfid", cfid);
    }

    public static String getCreateGroupUrl(String name, String folderId, String uid) {
        // A null folderId is sent as an empty value.
        return url("/apis/group/create", "name", name, "folderId", folderId, "uid", uid);
    }

    public static String getRenameGroupUrl(String groupId, String name, String uid) {
        return url("/apis/group/rename", "groupId", groupId, "name", name, "uid", uid);
    }

    public static String getExitGroupUrl(String groupId, String uid) {
        return url("/apis/group/exit", "groupId", groupId, "uid", uid);
    }

    public static String getCreateGroupFolderUrl(String name, String parentId, String uid) {
        return url("/apis/group/createFolder", "name", name, "parentId", parentId, "uid", uid);
    }

    public static String getDeleteGroupFolderUrl(String folderId, String uid) {
        return url("/apis/group/deleteFolder", "folderId", folderId, "uid", uid);
    }

    /** groupIds separated by commas; folderId "" is the top level. */
    public static String getMoveGroupsUrl(String groupIds, String folderId, String uid) {
        return url("/apis/group/move", "groupIds", groupIds, "folderId", folderId, "uid", uid);
    }

    public static String getSearchGroupUrl(String keyword, String uid) {
        return url("/apis/group/search", "keyword", keyword, "uid", uid);
    }

    public static String getApplyJoinGroupUrl(String groupId, String uid) {
        return url("/apis/group/apply", "groupId", groupId, "uid", uid);
    }

    public static String getGroupMarketUrl() {
        // Takes no parameters, so the URL is the bare path.
        return url("/apis/group/market");
    }

    public static String getInviteCodeUrl(String code) {
        return url("/apis/group/invitecode", "code", code);
    }

    // ---- notes, sharing, courses ----

    /** POST form: touids. */
    public static String getShareNoteBookUrl(Context context, String cid) {
        // cid and the logged-in uid go in the query; the recipients go in the POST form.
        return url("/apis/note/shareNoteBook", "uid", uid(context), "cid", cid);
    }

    public static String getUserSharedUrl(String uid, int page, int pageSize) {
        return url("/apis/user/shared", "uid", uid, "page", page, "pageSize", pageSize);
    }

    public static String getTalentUrl(int type, int pageSize, int page) {
        return url("/apis/talent/list", "type", type, "pageSize", pageSize, "page", page);
    }

    public static String getCourseMarketUrl() {
        // Its path has no /apis prefix, like the notice list below.
        return url("/course/market");
    }

    public static String getNoticeListUrl(Context context, String type, int count, String lastId, String tag,
                                          int page, int pageSize) {
        // The logged-in uid comes first, then the seven arguments in this order; a null lastId or
        // tag is sent empty.
        return url("/notice/list", "uid", uid(context), "type", type, "count", count, "lastId", lastId, "tag", tag,
                "page", page, "pageSize", pageSize);
    }

    // ---- group topics, replies, flowers, live status ----

    public static String getDynamicListUrl(String uid, int page, int pageSize) {
        return url("/apis/group/dynamic", "uid", uid, "page", page, "pageSize", pageSize);
    }

    public static String getMyTopicListUrl(String uid, String keyword) {
        return url("/apis/topic/my", "uid", uid, "kw", keyword);
    }

    public static String getGroupTopicListUrl(String groupId, String bbsid, int topicId, String keyword) {
        // topicId is an int here, while getDeleteTopicUrl takes it as a String.
        return url("/apis/topic/list", "groupId", groupId, "bbsid", bbsid, "topicId", topicId, "kw", keyword);
    }

    public static String getDeleteTopicUrl(String uid, String topicId) {
        return url("/apis/topic/delete", "uid", uid, "topicId", topicId);
    }

    public static String getAddTopicUrl() {
        return url("/apis/topic/add");
    }

    public static String getMyReplyListUrl(String uid, String keyword) {
        return url("/apis/reply/my", "uid", uid, "kw", keyword);
    }

    public static String getUserFlowerUrl(String uid) {
        return url("/apis/flower/user", "uid", uid);
    }

    public static String getSendFlowerUrl(String uid, String topicId) {
        return url("/apis/flower/send", "uid", uid, "topicId", topicId);
    }

    public static String getLiveStatusUrl(String streams) {
        // The whole streams string is sent as a single value.
        return url("/apis/live/status", "streams", streams);
    }

    // ---- forwarding ----
    /** POST form: uid, groupId, content, attachment (JSON). */
    public static String getForwardToGroupUrl() {
        return url("/apis/forward/group");
    }

    /** POST form: uid, cid (the note folder), content, attachment (JSON). */
    public static String getForwardToNoteUrl() {
        return url("/apis/forward/note");
    }

    // ---- profiles ----

    /** A person's profile by uid or puid, as seen by the logged-in user (with the remark). */
    public static String getUserProfileUrl(Context context, String uid, String puid) {
        // The logged-in id is sent as self, apart from the uid of the person looked up; a null uid
        // or puid is sent empty.
        return url("/apis/user/profile", "self", uid(context), "uid", uid, "puid", puid);
    }

    public static String getFriendStatusUrl(Context context, String uid, String puid) {
        // Same three values as getUserProfileUrl, on the friendStatus path.
        return url("/apis/user/friendStatus", "self", uid(context), "uid", uid, "puid", puid);
    }

    /** Multipart POST: uid, file; answers the new avatar URL. */
    public static String getUploadAvatarUrl() {
        return url("/apis/user/uploadAvatar");
    }
}
