package com.elnoren.mobile.resource;

/**
 * A cloud-disk file kept as a resource.
 */
public class YunPan {
    private String icon;
    private String name;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

}
