package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupSpecialItem;
import com.elnoren.mobile.group.ui.GroupResourceActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that open group-related screens and build the data those screens need.
 * openResourceList and openGroupResources put a Group into the intent extras. openGroupResources
 * pairs it with a root-folder Resource assembled by createRootFolder, whose folder details travel
 * as JSON in the resource content. The class also turns a group id into a number and builds the
 * fixed list of special entries.
 */
public class GroupHelper {

    /**
     * 打开资料列表
     */
    public static void openResourceList(Context context, String sourceId, String uid, String folderName) {
        // Returns without starting anything only when both sourceId and uid are empty. One of them
        // is enough: a null sourceId with uid set still opens the list.
        if (StringUtils.isEmpty(sourceId) && StringUtils.isEmpty(uid)) {
            return;
        }
        Intent intent = new Intent(context, ResourceListActivity.class);
        Group group = new Group();
        group.setId(sourceId);
        group.setBbsid(uid);
        group.setName(folderName);
        intent.putExtra("group", group);
        context.startActivity(intent);
    }

    /**
     * 打开群的资料模块
     */
    public static void openGroupResources(Context context, Group group) {
        Intent intent = new Intent(context, GroupResourceActivity.class);
        Resource resource = createRootFolder(context);
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        args.putParcelable("resFolder", resource);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }

    public static long parseGroupId(Group group) {
        // An empty or null id maps to 0. A non-numeric id such as "12a" makes Long.parseLong throw
        // NumberFormatException.
        return StringUtils.isEmpty(group.getId()) ? 0 : Long.parseLong(group.getId());
    }

    /**
     * Builds three entries in fixed order, each labelled from a string resource.
     */
    public static List<GroupSpecialItem> buildSpecialItems(Context mContext) {
        List<GroupSpecialItem> list = new ArrayList<>();
        list.add(new GroupSpecialItem(mContext.getString(R.string.group_unit_portal)));
        list.add(new GroupSpecialItem(mContext.getString(R.string.group_my_course)));
        list.add(new GroupSpecialItem(mContext.getString(R.string.group_live)));
        return list;
    }

    public static Resource createRootFolder(Context context) {
        // 通过拼装数据实现根目录资源
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        Resource resource = new Resource();
        // cfid -1 marks the assembled root folder. ResourceListFragment removes resources with the
        // folder cataid, and ResourceItemListener never opens them.
        resource.setCfid(-1L);
        // Both the resource owner and the folder uid come from the logged-in user, so a user must
        // be signed in before this is called.
        resource.setOwner(user.getId());
        resource.setCataid(Resource.CATA_FOLDER);
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.setFolderName("根目录");
        folderInfo.setUid(user.getId());
        folderInfo.setCfid(-1L);
        // The folder details are carried as a JSON string in the content field instead of as
        // separate Resource fields.
        resource.setContent(JsonUtils.getInstance().toJson(folderInfo));
        return resource;
    }

    /**
     * Opens a task topic: the topics of board bbsid, under title.
     */
    public static void openTaskTopic(Context context, String groupId, String bbsid, String title) {
        // All three values go into one bundle under the "args" extra, the same layout
        // openGroupResources uses.
        Intent intent = new Intent(context, com.elnoren.mobile.group.ui.TopicListActivity.class);
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putString("groupBBSId", bbsid);
        args.putString("title", title);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }
}
