package com.elnoren.mobile.resource;

/**
 * A note kept as a resource.
 */
public class ResNote {
    private String title;

    public String getTitle() {
        return title;
    }

}
