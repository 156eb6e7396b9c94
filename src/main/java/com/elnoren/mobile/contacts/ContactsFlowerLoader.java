/*
 * Keeps a private copy of the persons list and builds the uid string from it when loadFlowerData
 * is called. The request and parsing then run on a new thread. setPersons must therefore come
 * before loadFlowerData for those persons to be included.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the usage data (pv, reading time) of the given persons from the server on a thread of its
 * own; the listener is called on that thread (an empty list on failure).
 */
public class ContactsFlowerLoader {
    public interface FlowerDataListener {
        void onLoadFlowerData(List<FriendFlowerData> flowers);
    }

    private final Context context;
    private List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();

    public ContactsFlowerLoader(Context context) {
        this.context = context;
    }

    public void setPersons(List<ContactPersonInfo> persons) {
        // Copies the list, so later changes to the caller's list do not reach a load; a null
        // argument throws here.
        this.persons = new ArrayList<ContactPersonInfo>(persons);
    }

    public void loadFlowerData(final FlowerDataListener listener) {
        final StringBuilder uids = new StringBuilder();
        for (ContactPersonInfo p : persons) {
            // Each uid is followed by a comma, including the last one: uids a and b give "a,b,".
            uids.append(p.getUid()).append(",");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FriendFlowerData> result = new ArrayList<FriendFlowerData>();
                try {
                    String body = StringRequestTask.get(ApiUrls.getFriendFlowerUrl(context, uids.toString()));
                    JsonObject json = new JsonParser().parse(body).getAsJsonObject();
                    Gson gson = new Gson();
                    for (JsonElement e : json.getAsJsonArray("msg")) {
                        result.add(gson.fromJson(e, FriendFlowerData.class));
                    }
                } catch (Exception e) {
                    // Entries parsed before the failure are dropped, so the listener sees either
                    // the full list or an empty one.
                    result.clear();
                }
                // listener must be non-null, and because it runs on the worker thread, any UI work
                // it does has to be moved to the main thread.
                listener.onLoadFlowerData(result);
            }
        }).start();
    }
}
