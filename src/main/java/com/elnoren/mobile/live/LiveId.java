/*
 * Mutable bean naming one stream to query; LiveStatusManager sends only its stream name to the
 * server.
 */
package com.elnoren.mobile.live;

/**
 * One stream whose live status is asked for.
 */
public class LiveId {
    private String streamName;
    private String vdoid;

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getVdoid() {
        return vdoid;
    }

    public void setVdoid(String vdoid) {
        this.vdoid = vdoid;
    }
}
