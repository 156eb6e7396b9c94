// Stands in for the Easemob chat SDK's EMEventListener (com.easemob): told of chat events.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
