/*
 * Works as a plain object bound to a GroupResourceActivity, not as an Android Fragment.
 * showActions looks for the resource in the local ResourceDao under the current user and unit. If
 * it is found, the user is asked to confirm uncollecting it; otherwise the folder selector opens
 * to collect it.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.resource.ui.ResourceFolderSelector;
import com.elnoren.mobile.user.UserInfo;

/**
 * The part of the folder tree that keeps a group resource among the user's own: collect it into
 * one of the user's folders, or, once collected, uncollect it after a confirm.
 */
public class GroupResourceFragment {

    public interface ResourceListener {
        void onCollected(Resource resource);

        void onUncollected(Resource resource, boolean isRefresh);
    }

    final GroupResourceActivity host;

    GroupResourceFragment(GroupResourceActivity host) {
        this.host = host;
        // Building one replaces the host's resourceListener with a ResourceCollectStateListener,
        // so the helper built last owns it.
        host.resourceListener = new ResourceCollectStateListener(host);
    }

    final void showActions(Resource resource) {
        UserInfo user = LoginManager.getInstance(host).getCurrentUser();
        // The match uses user id, unit id, resource key and cataid, so the same key under another
        // cataid counts as not collected.
        if (ResourceDao.getInstance(host).exists(user.getId(), user.getUnitId(), resource.getKey(), resource.getCataid())) {
            confirmUncollect(resource);
        } else {
            collect(resource);
        }
    }

    final void collect(Resource resource) {
        new ResourceFolderSelector(host).show(new ResourceFolderCollectListener(this, resource));
    }

    private void confirmUncollect(Resource resource) {
        ConfirmDialog dialog = new ConfirmDialog(host);
        dialog.setTitleText("提示");
        dialog.setMessageText("确定取消收藏吗");
        // The positive button hands the resource and false to ResourceDeleteConfirmListener; the
        // negative button only dismisses the dialog.
        dialog.setPositiveButton("确定", new ResourceDeleteConfirmListener(this, resource, false));
        dialog.setNegativeButton("取消", new DismissDialogListener(this, dialog));
        dialog.show();
    }
}
