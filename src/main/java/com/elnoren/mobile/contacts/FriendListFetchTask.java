/*
 * AsyncTask that forwards onPreExecute and onPostExecute to the callback on the main thread and
 * does the request and parsing in the background, always ending with a Result rather than an
 * exception from parsing. callback must be non-null, because both hooks call it without a check.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;
import android.os.AsyncTask;

import com.fanzhou.task.TaskCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * GETs the friend list. The answer is {"result":1,"md5":..,"changed":bool,"msg":[friends]}; when
 * the md5 sent matches, "changed" is false and no list comes.
 */
class FriendListFetchTask extends AsyncTask<Void, Void, FriendListFetchTask.Result> {
    static class Result {
        int result;
        boolean changed;
        String md5;
        String errorMsg;
        /**
         * Starts empty and stays empty when msg is absent or is not an array, as in an unchanged
         * answer.
         */
        List<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
    }

    final Context context;
    final String url;
    final TaskCallback callback;

    FriendListFetchTask(Context context, String url, TaskCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result r = new Result();
        String body = StringRequestTask.get(url);
        try {
            JsonObject json = new JsonParser().parse(body).getAsJsonObject();
            r.result = json.get("result").getAsInt();
            // A missing changed field counts as changed, so an answer without it is taken as a
            // full new list.
            r.changed = !json.has("changed") || json.get("changed").getAsBoolean();
            r.md5 = json.has("md5") ? json.get("md5").getAsString() : "";
            r.errorMsg = json.has("errorMsg") ? json.get("errorMsg").getAsString() : null;
            if (json.has("msg") && json.get("msg").isJsonArray()) {
                Gson gson = new Gson();
                for (JsonElement e : json.getAsJsonArray("msg")) {
                    r.list.add(gson.fromJson(e, ContactPersonInfo.class));
                }
            }
        } catch (Exception e) {
            // Any parse failure, including a null body or a missing result field, sets result 0
            // with a fixed message; fields and list entries set before the failure stay in r.
            r.result = 0;
            r.errorMsg = "加载失败了，稍候再试吧";
        }
        return r;
    }

    @Override
    protected void onPostExecute(Result result) {
        callback.onPostExecute(result);
    }
}
