// Stands in for the Easemob chat SDK's TextMessageBody (com.easemob.chat): a text message's body.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
