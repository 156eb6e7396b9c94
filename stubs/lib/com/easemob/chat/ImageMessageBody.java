// Stands in for the Easemob chat SDK's ImageMessageBody (com.easemob.chat): an image message's body,
// the local file to send.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
    private final String localUrl;

    public ImageMessageBody(File file) {
        this.localUrl = file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
