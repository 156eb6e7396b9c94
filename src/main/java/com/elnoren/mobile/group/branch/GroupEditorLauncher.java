/*
 * Builds intents for GroupListEditorActivity and starts it for a result under the caller's request
 * code. Each launcher packs an option string, "edit" or "move", into a Bundle along with the ids
 * to act on. The two move variants differ only in whether the current folder is passed as well.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;

/**
 * 小组编辑界面的跳转启动方式
 *
 */
public class GroupEditorLauncher
{

    /**
     * 启动文件夹编辑
     * @param area 为1时editArea取1，否则取0
     * @param startId 要编辑的文件夹id
     */
    public static void startEditFolder(Activity activity, GroupId startId, int area, int requestCode)
    {
        Intent intent = new Intent(activity, GroupListEditorActivity.class);
        Bundle bundle = new Bundle();
        // The option string selects the editor's mode: "edit" here, "move" in the two launchers
        // below.
        bundle.putString("option", "edit");
        bundle.putInt("editArea", area == 1 ? 1 : 0);
        bundle.putParcelable("editFolderId", startId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startMoveGroups(Activity activity, ArrayList<GroupId> forwardIds,
                                       int requestCode)
    {
        Intent intent = new Intent(activity, GroupListEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("option", "move");
        // The whole GroupId list is stored under movedIdList, and the outcome returns to the
        // caller's onActivityResult with requestCode.
        bundle.putParcelableArrayList("movedIdList", forwardIds);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startMoveGroupsToFolder(Activity activity, ArrayList<GroupId> groupIds,
                                               Group currentFolder, int requestCode)
    {
        Intent intent = new Intent(activity, GroupListEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("option", "move");
        bundle.putParcelableArrayList("movedIdList", groupIds);
        // Group is stored as a Parcelable under currentFolder, next to the same movedIdList key
        // used by startMoveGroups.
        bundle.putParcelable("currentFolder", currentFolder);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }
}
