/*
 * Holds a video resource's cover image address, title and creator. ResourceContentParser fills it
 * from the content JSON for catalog 100000007.
 */
package com.elnoren.mobile.resource;

/**
 * A video kept as a resource.
 */
public class ResVideo {
    private String imgUrl;
    private String title;
    private String creator;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

}
