/*
 * Saves a listed resource into a folder the current user picks. The shared Resource is briefly
 * rewritten with that folder id, the user's owner and unit ids and the next order. It is inserted
 * unless a matching entry exists, and then its old values are put back. The lists and web views
 * are then refreshed, and the host's listener receives a separate copy that carries the new owner
 * and folder.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.resource.ui.ResourceFolderSelector;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.WebAppRefreshManager;
import com.fanzhou.util.ToastUtils;

class ResourceFolderCollectListener implements ResourceFolderSelector.OnFolderSelectedListener {
    final GroupResourceFragment holder;
    final Resource resource;

    ResourceFolderCollectListener(GroupResourceFragment holder, Resource resource) {
        this.holder = holder;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long fid, Resource resfolder) {
        // When the host has no resource listener, nothing is saved.
        if (holder.host.resourceListener == null) {
            return;
        }
        UserInfo userInfo = LoginManager.getInstance(holder.host).getCurrentUser();
        // Temporarily move the resource into the current user's folder to save it, then restore its fields.
        long oldCfid = resource.getCfid();
        String oldOwner = resource.getOwner();
        String oldUnitId = resource.getUnitId();
        int oldOrder = resource.getOrder();
        resource.setCfid(fid);
        resource.setOwner(userInfo.getId());
        resource.setUnitId(userInfo.getUnitId());
        resource.setOrder(ResourceDao.getInstance(holder.host).getNextOrder());
        // The exists check uses the rewritten owner and unit. If an entry already exists it is
        // left as it is, yet the success toast and the onCollected callback still follow.
        if (!ResourceDao.getInstance(holder.host).exists(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid())) {
            ResourceDao.getInstance(holder.host).insert(resource);
        }
        // Restores all four fields before the list is redrawn, so the row keeps its original
        // folder, owner, unit and order.
        resource.setCfid(oldCfid);
        resource.setOwner(oldOwner);
        resource.setUnitId(oldUnitId);
        resource.setOrder(oldOrder);
        holder.host.adapter.notifyDataSetChanged();
        MyAndFriendsSubDataFragment.refreshList(holder.host);
        WebAppRefreshManager.getInstance().notifyChanged(1);
        ToastUtils.showShortText(holder.host, "收藏成功");
        Resource collected = new Resource();
        collected.setCataid(resource.getCataid());
        collected.setCataName(resource.getCataName());
        collected.setKey(resource.getKey());
        collected.setTopsign(resource.getTopsign());
        collected.setContent(resource.getContent());
        collected.setOwner(userInfo.getId());
        collected.setUnitId(userInfo.getUnitId());
        collected.setCfid(fid);
        collected.setSubscriberCnt(resource.getSubscriberCnt());
        collected.setPraiseCnt(resource.getPraiseCnt());
        collected.setId(resource.getId());
        // The order comes from the restored resource, not from the next order that was just
        // stored.
        collected.setOrder(resource.getOrder());
        holder.host.resourceListener.onCollected(collected);
    }
}
