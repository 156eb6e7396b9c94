package com.elnoren.mobile.app;

/**
 * An app entry kept as a resource: its catalog, name, logo, app id, and author or unit.
 */
public class AppInfo {
    private String cataId;
    private String name;
    private String logoUrl;
    private String appId;
    private String author;
    private String unit;

    public String getCataId() {
        return cataId;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthor() {
        return author;
    }

    public String getUnit() {
        return unit;
    }

}
