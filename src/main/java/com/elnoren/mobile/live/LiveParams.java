package com.elnoren.mobile.live;

import java.io.Serializable;

/**
 * Live-stream parameters carried by a live course attachment.
 */
public class LiveParams implements Serializable {
    private String streamName;
    private String vdoid;

    public String getStreamName() {
        return streamName;
    }

    public String getVdoid() {
        return vdoid;
    }
}
