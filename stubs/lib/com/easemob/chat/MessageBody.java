// Stands in for the Easemob chat SDK's MessageBody (com.easemob.chat): the base of a message's body.
package com.easemob.chat;

import java.io.Serializable;

public abstract class MessageBody implements Serializable {
}
