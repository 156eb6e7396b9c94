/*
 * Confirm-button action that removes a resource from the current user's local store. It then
 * redraws the list, shows a toast, stamps the sync and update times and notifies the web app
 * refresh manager. The host's resource listener is called last, and only when one is set.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceContentUtil;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPreferences;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.WebAppRefreshManager;
import com.fanzhou.util.ToastUtils;

class ResourceDeleteConfirmListener implements DialogInterface.OnClickListener {
    final GroupResourceFragment holder;
    final Resource resource;
    final boolean isCollected;

    ResourceDeleteConfirmListener(GroupResourceFragment holder, Resource resource, boolean isCollected) {
        this.holder = holder;
        this.resource = resource;
        this.isCollected = isCollected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserInfo userInfo = LoginManager.getInstance(holder.host).getCurrentUser();
        ResourceDao.getInstance(holder.host).delete(userInfo.getId(), userInfo.getUnitId(), resource.getKey(), resource.getCataid());
        holder.host.adapter.notifyDataSetChanged();
        // isCollected true shows the "删除成功" (deleted) toast; false shows the "取消收藏成功"
        // (uncollected) toast.
        if (isCollected) {
            ToastUtils.showShortText(holder.host, "删除成功");
        } else {
            ToastUtils.showShortText(holder.host, "取消收藏成功");
        }
        RssPreferences.setLastSyncTime(holder.host, System.currentTimeMillis());
        RssPreferences.setLastUpdateTime(holder.host, System.currentTimeMillis());
        WebAppRefreshManager.getInstance().notifyChanged(1);
        if (holder.host.resourceListener == null) {
            return;
        }
        // isRefresh is true only when the content names an owner uid equal to the logged-in uid
        // from FanyaUserHelper; a missing owner uid gives false.
        boolean isRefresh = ResourceContentUtil.getOwnerUid(resource.getContent()) != null && ResourceContentUtil.getOwnerUid(resource.getContent()).equals(FanyaUserHelper.getUid(holder.host));
        holder.host.resourceListener.onUncollected(resource, isRefresh);
    }
}
