package com.elnoren.mobile.contacts.manager;

import android.content.Context;


/** The contacts of the chat screens (one per application). */
public class ContactsManager {
    private final Context context;

    private ContactsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ContactsManager getInstance(Context context) {
        return new ContactsManager(context);
    }
}
