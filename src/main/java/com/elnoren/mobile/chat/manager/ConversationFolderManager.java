/*
 * Keeps the user's conversation folders as one JSON array in a private preferences file, read and
 * written with the shared Gson. getFolders parses the whole array on every call; saveFolder reads
 * it, appends one folder and writes the whole array back, so this class never edits or deletes a
 * stored folder. FolderCache is both the stored JSON shape and a Parcelable for passing one folder
 * between screens.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.fanzhou.common.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's conversation folders: each groups some conversations (by id) under a name, kept in
 * the app's preferences.
 */
public class ConversationFolderManager {

    public static class FolderCache implements Parcelable {
        private String id;
        private String name;
        private ArrayList<String> conversationIds = new ArrayList<String>();

        /**
         * Copies the ids so later changes to the caller's list do not reach this folder; a null
         * list throws.
         */
        public FolderCache(String id, String name, List<String> conversationIds) {
            this.id = id;
            this.name = name;
            this.conversationIds = new ArrayList<String>(conversationIds);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getConversationIds() {
            return conversationIds;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeStringList(conversationIds);
        }

        public static final Creator<FolderCache> CREATOR = new Creator<FolderCache>() {
            @Override
            public FolderCache createFromParcel(Parcel in) {
                String id = in.readString();
                String name = in.readString();
                ArrayList<String> ids = new ArrayList<String>();
                // readStringList fills the list it is given, so a fresh list is passed; it reads
                // the ids in the order writeToParcel wrote them.
                in.readStringList(ids);
                return new FolderCache(id, name, ids);
            }

            @Override
            public FolderCache[] newArray(int size) {
                return new FolderCache[size];
            }
        };
    }

    private final SharedPreferences prefs;

    public ConversationFolderManager(Context context) {
        prefs = context.getSharedPreferences("conversation_folders", Context.MODE_PRIVATE);
    }

    public List<FolderCache> getFolders() {
        // The default "[]" gives an empty list when nothing is stored yet; the null check covers
        // stored text that Gson parses to null.
        List<FolderCache> list = JsonUtils.getGson().fromJson(prefs.getString("folders", "[]"),
                new TypeToken<List<FolderCache>>() {
                }.getType());
        return list == null ? new ArrayList<FolderCache>() : list;
    }

    public void saveFolder(FolderCache folder) {
        // Ids are not checked, so saving a folder whose id already exists adds a second entry.
        // apply writes to disk later, but the in-memory preferences change at once, so the next
        // getFolders already sees the new folder.
        List<FolderCache> folders = getFolders();
        folders.add(folder);
        prefs.edit().putString("folders", JsonUtils.getGson().toJson(folders)).apply();
    }
}
