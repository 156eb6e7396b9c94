/*
 * Runs one AsyncTask per call. The background step sends the uids as a single comma-joined
 * parameter, maps each entry of the answer's msg array with Gson, stores them all through
 * ContactDao, and then checks each requested uid against what came back. The TMsgList with that
 * result and the found profiles goes to the callback on the main thread.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.contacts.db.ContactDao;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpUtil;
import com.fanzhou.to.TMsgList;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the profiles of the given uids and stores them in ContactDao (cata 1). The result is 1
 * only when every uid came back, so a caller that retries on 1 finds them all.
 */
public class ContactSyncHelper {
    private final Context context;

    public ContactSyncHelper(Context context) {
        this.context = context;
    }

    public void syncByUids(final List<String> uids, final TaskCallback callback) {
        new AsyncTask<Void, Void, TMsgList<ContactPersonInfo>>() {
            @Override
            protected TMsgList<ContactPersonInfo> doInBackground(Void... params) {
                TMsgList<ContactPersonInfo> out = new TMsgList<ContactPersonInfo>();
                List<ContactPersonInfo> found = new ArrayList<ContactPersonInfo>();
                try {
                    String body = HttpUtil.requestStringWithParams(ApiUrls.getPersonsByUidUrl(),
                            ApiUrls.buildParams(new String[]{"uid"}, new Object[]{TextUtils.join(",", uids)}));
                    JsonObject json = new JsonParser().parse(body).getAsJsonObject();
                    Gson gson = new Gson();
                    for (JsonElement e : json.getAsJsonArray("msg")) {
                        ContactPersonInfo p = gson.fromJson(e, ContactPersonInfo.class);
                        // Every fetched profile is marked cata 1 before it is stored, whatever the
                        // server sent for it.
                        p.setCata(1);
                        found.add(p);
                    }
                    ContactDao.getInstance(context).insertAll(found);
                } catch (Exception e) {
                    // Any failure, including one in insertAll after parsing succeeded, empties the
                    // list, so the callback gets no profiles and a non-empty request yields result
                    // 0.
                    found.clear();
                }
                // With uids [a, b] and only a returned, b finds no hit, all becomes false and the
                // result is 0; an empty uid list leaves all true and gives 1.
                boolean all = true;
                for (String uid : uids) {
                    boolean hit = false;
                    for (ContactPersonInfo p : found) {
                        hit |= uid.equals(p.getUid());
                    }
                    all &= hit;
                }
                out.setResult(all ? 1 : 0);
                out.setMsg(found);
                return out;
            }

            @Override
            protected void onPostExecute(TMsgList<ContactPersonInfo> result) {
                // The callback may be null; the fetch and store still run, and only the report is
                // skipped.
                if (callback != null) {
                    callback.onPostExecute(result);
                }
            }
        }.execute();
    }
}
