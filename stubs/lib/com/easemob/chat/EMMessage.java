// Stands in for the Easemob chat SDK's EMMessage (com.easemob.chat), which can't be had: only the
// message types that the app names.
package com.easemob.chat;

public class EMMessage {
    public enum Type {
        TXT, IMAGE
    }
}
