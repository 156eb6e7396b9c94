package com.elnoren.mobile.rss;

/**
 * An RSS channel kept as a resource: a channel, a video owner's channel or an audio series.
 */
public class RssChannelInfo {
    private String channel;
    private String videoOwner;
    private int episode;
    private String logoUrl;
    private String imgUrl;

    public String getChannel() {
        return channel;
    }

    public String getVideoOwner() {
        return videoOwner;
    }

    public int getEpisode() {
        return episode;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

}
