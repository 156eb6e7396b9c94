/*
 * Loads and saves forward history entries through ForwardHistoryDao. Each group or note folder is
 * stored as Gson JSON under the current user's id and turned back into an object on read.
 */
package com.elnoren.mobile.note.data;

import android.content.Context;

import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.ForwardHistoryDao;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.NoteBook;
import com.fanzhou.common.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The current user's recent forward targets of both kinds (1 = group, 2 = note folder), newest
 * first, with the group or note folder parsed from the stored JSON.
 */
public class ForwardHistoryStore {

    private static final int LIMIT = 10;

    public static List<ForwardHistory> getForwardHistories(Context context) {
        ForwardHistoryDao dao = new ForwardHistoryDao();
        List<ForwardHistory> list = new ArrayList<ForwardHistory>();
        // Up to LIMIT entries of each kind are read, so the merged list holds at most 20 before
        // trimming.
        for (ForwardHistory h : dao.getForwardHistories(context, 1, LIMIT)) {
            h.setGroup(JsonUtils.getGson().fromJson(h.getJson(), Group.class));
            list.add(h);
        }
        for (ForwardHistory h : dao.getForwardHistories(context, 2, LIMIT)) {
            h.setNoteBook(JsonUtils.getGson().fromJson(h.getJson(), NoteBook.class));
            list.add(h);
        }
        // Newest first by time. The sort is stable, so entries with equal times keep groups ahead
        // of folders.
        Collections.sort(list, new Comparator<ForwardHistory>() {
            @Override
            public int compare(ForwardHistory a, ForwardHistory b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        // Example: 10 groups and 4 folders give 14 entries, and the 10 newest are copied into a
        // new list rather than returned as a subList view.
        return list.size() > LIMIT ? new ArrayList<ForwardHistory>(list.subList(0, LIMIT)) : list;
    }

    public static void saveGroup(Context context, Group group) {
        new ForwardHistoryDao().saveForwardHistory(context, uid(context), 1, group.getId(), JsonUtils.getGson().toJson(group));
    }

    public static void saveNoteBook(Context context, NoteBook noteBook) {
        // Keyed by the folder's cid. The whole folder, including its edit state, is stored as
        // JSON.
        new ForwardHistoryDao().saveForwardHistory(context, uid(context), 2, noteBook.getCid(), JsonUtils.getGson().toJson(noteBook));
    }

    private static String uid(Context context) {
        return LoginManager.getInstance(context).getCurrentUser().getId();
    }
}
