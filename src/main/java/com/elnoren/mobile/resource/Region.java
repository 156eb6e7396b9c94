package com.elnoren.mobile.resource;

/**
 * A region (a unit's site) kept as a resource.
 */
public class Region {
    private String appLogo;
    private String name;
    private String creatorId;

    public String getAppLogo() {
        return appLogo;
    }

    public String getName() {
        return name;
    }

    public String getCreatorId() {
        return creatorId;
    }

}
