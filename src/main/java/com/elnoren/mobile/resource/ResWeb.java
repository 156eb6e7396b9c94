package com.elnoren.mobile.resource;

import com.elnoren.mobile.group.SourceConfig;

/**
 * A web page kept as a resource, with where it was cited from.
 */
public class ResWeb {
    private String resLogo;
    private String resTitle;
    private SourceConfig sourceConfig;

    public String getResLogo() {
        return resLogo;
    }

    public String getResTitle() {
        return resTitle;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

}
