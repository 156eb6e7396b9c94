package com.elnoren.mobile.resource;

/**
 * A group topic kept as a resource.
 */
public class ResTopic {
    private String title;

    public String getTitle() {
        return title;
    }

}
