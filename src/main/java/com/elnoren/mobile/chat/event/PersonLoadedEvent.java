package com.elnoren.mobile.chat.event;

/** Posted on EventBus when person details (names, avatars) for the chat lists have been loaded. */
public class PersonLoadedEvent {
}
