package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;

/**
 * One recently used resource of a user: the resource and when it was last opened (ms).
 */
public class ResourceLog {
    private final Resource resource;
    private final long updateTime;

    public ResourceLog(Resource resource, long updateTime) {
        this.resource = resource;
        this.updateTime = updateTime;
    }

    public Resource getResource() {
        return resource;
    }

    public String getKey() {
        return resource.getKey();
    }

    public String getCataid() {
        return resource.getCataid();
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
