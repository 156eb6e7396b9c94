/*
 * Talks to the flower service over HTTP and passes the results to the UI thread. One app-wide
 * instance holds a main-looper Handler and a copy-on-write list of OnFlowerListener. sendFlower
 * sends a request on its own thread, writes the returned count into the item's topic and tells
 * each listener which index changed, or shows a toast on failure. UserFlowerLoader runs its
 * request on the calling thread and posts the list or an error to its own listener on the main
 * thread. requestFlowerPage passes the request on to every registered listener.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads users' flower counts and gives flowers to topics; tells its listeners when a flower was
 * given or the flower data is asked for again.
 */
public class FlowerManager {

    public interface OnUserFlowerListener {
        void onFlowersLoaded(List<UserFlower> userFlowerList);

        void onFlowersFailed(String msg);
    }

    public interface OnFlowerListener {
        void onFlowerUpdated(int index);

        void onFlowerPageRequested();
    }

    private static FlowerManager instance;

    private final Context context;
    /**
     * Bound to the main looper, so every posted listener callback and toast runs on the UI thread,
     * whichever thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener add or remove itself during a callback loop without a
     * ConcurrentModificationException; each loop walks a snapshot.
     */
    private final List<OnFlowerListener> flowerListeners = new CopyOnWriteArrayList<OnFlowerListener>();

    private FlowerManager(Context context) {
        // Only the application context is kept, because the static instance outlives any activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context decides which context is kept; later context arguments are
     * ignored.
     */
    public static synchronized FlowerManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlowerManager(context);
        }
        return instance;
    }

    public void addOnFlowerListener(OnFlowerListener listener) {
        flowerListeners.add(listener);
    }

    public void removeOnFlowerListener(OnFlowerListener listener) {
        flowerListeners.remove(listener);
    }

    public UserFlowerLoader createLoader(String uid, OnUserFlowerListener listener) {
        return new UserFlowerLoader(uid, listener);
    }

    public void requestFlowerPage() {
        for (OnFlowerListener l : flowerListeners) {
            l.onFlowerPageRequested();
        }
    }

    /**
     * Gives one flower to the item's topic on a worker thread; on success the item's count is
     * updated and the listeners hear of it on the main thread.
     */
    public void sendFlower(final String uid, final DynamicDataInfo info, final int index) {
        // Each call starts its own thread, so two quick taps send two requests.
        new Thread() {
            @Override
            public void run() {
                // This default is replaced by the server's errorMsg when the response parses but
                // result is not 1. An exception from the request or from JSON parsing keeps the
                // default.
                String msg = "献花失败";
                try {
                    JSONObject json = new JSONObject(HttpUtils.getString(
                            ApiUrls.getSendFlowerUrl(uid, info.getTopic().getId())));
                    if (json.optInt("result") == 1) {
                        // data is taken as the topic's new flower count; optInt yields 0 if it is
                        // missing.
                        final int count = json.optInt("data");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The topic is changed on the main thread, the same thread the
                                // listeners run on; they then refresh the row at index.
                                info.getTopic().setFlower_count(count);
                                for (OnFlowerListener l : flowerListeners) {
                                    l.onFlowerUpdated(index);
                                }
                            }
                        });
                        // Returning here means the failure toast below runs only when result was
                        // not 1 or an exception occurred.
                        return;
                    }
                    msg = json.optString("errorMsg", msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String tip = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showText(context, tip);
                    }
                });
            }
        }.start();
    }

    /**
     * Loads one user's flower figures; load() blocks and the listener is called on the main thread.
     */
    public class UserFlowerLoader {
        private final String uid;
        private final OnUserFlowerListener listener;

        UserFlowerLoader(String uid, OnUserFlowerListener listener) {
            this.uid = uid;
            this.listener = listener;
        }

        public void load() {
            String msg = null;
            try {
                JSONObject json = new JSONObject(HttpUtils.getString(ApiUrls.getUserFlowerUrl(uid)));
                if (json.optInt("result") == 1) {
                    // A missing data array is parsed as "[]", so onFlowersLoaded gets an empty
                    // list rather than null.
                    JSONArray data = json.optJSONArray("data");
                    final List<UserFlower> list = JsonUtils.getInstance().fromJson(
                            data == null ? "[]" : data.toString(), new TypeToken<List<UserFlower>>() {
                            }.getType());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFlowersLoaded(list);
                        }
                    });
                    return;
                }
                // optString without a default gives "" when errorMsg is absent, and an exception's
                // message can be null, so onFlowersFailed may receive "" or null.
                msg = json.optString("errorMsg");
            } catch (Exception e) {
                msg = e.getMessage();
            }
            final String error = msg;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFlowersFailed(error);
                }
            });
        }
    }
}
