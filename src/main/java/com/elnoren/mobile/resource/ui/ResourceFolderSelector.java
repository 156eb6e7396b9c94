/*
 * Shows a dialog that lists "我的资源" first, then the names of the current user's collection folders
 * read from ResourceDao, and reports the choice to an OnFolderSelectedListener. show must run
 * before onClick, because it stores the listener and the folder list that onClick indexes into.
 * Dialog positions are one higher than folder indexes because of the leading entry.
 */
package com.elnoren.mobile.resource.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

import java.util.List;

/**
 * Asks which of the user's own folders to use: the top of "my resources" (fid -1) or one of the
 * collection folders kept in ResourceDao.
 */
public class ResourceFolderSelector implements DialogInterface.OnClickListener {

    public interface OnFolderSelectedListener {
        void onSelectedFolderId(long fid, Resource folder);
    }

    private final Context context;
    private List<Resource> folders;
    private OnFolderSelectedListener listener;

    public ResourceFolderSelector(Context context) {
        this.context = context;
    }

    public void show(OnFolderSelectedListener listener) {
        this.listener = listener;
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        // Read once per show. The list has to stay unchanged until the dialog closes, because
        // onClick maps positions back into it.
        folders = ResourceDao.getInstance(context).getResources(user.getId(), user.getUnitId(), Resource.CATA_FOLDER);
        String[] names = new String[folders.size() + 1];
        names[0] = "我的资源";
        for (int i = 0; i < folders.size(); i++) {
            names[i + 1] = ResourceUtils.getFolderInfo(folders.get(i)).getFolderName();
        }
        new AlertDialog.Builder(context).setTitle("收藏到").setItems(names, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == 0) {
            // -1 with a null folder stands for the top level of the user's resources.
            listener.onSelectedFolderId(-1L, null);
        } else {
            // Position 2 maps to folders index 1, because position 0 is the top-level entry.
            Resource folder = folders.get(which - 1);
            FolderInfo info = ResourceUtils.getFolderInfo(folder);
            // The cfid comes from the folder's content JSON through getFolderInfo.
            listener.onSelectedFolderId(info.getCfid(), folder);
        }
    }
}
