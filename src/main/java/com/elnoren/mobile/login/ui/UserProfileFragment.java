/*
 * Shows a person's profile and, for someone else, their friend status and actions. onCreateView
 * decides whose page it is from the "uid"/"puid" arguments and the logged-in uid, then calls
 * loadProfile. loadProfile fetches the profile on a ProfileUpdater thread and, for others, the
 * friend status through FriendStatusQuery. Results come back to showProfile and updateFriendStatus
 * on the main thread. The button actions in onClick wait until a profile has loaded. The remark
 * editor and the avatar editor report back through onActivityResult. Adding a friend runs as a
 * loader whose ResultHandler reloads the page when the request succeeds.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.contacts.FriendStatusInfo;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.ErrorUtils;
import com.fanzhou.util.HttpUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * A person's profile (arguments "uid" / "puid"; neither means the logged-in user). Someone else's
 * page shows the friend status, adds a friend and edits a friend's remark and groups; the own page
 * offers the QR dialog, the avatar editor, the photo upload and log out.
 */
public class UserProfileFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the remark editor from the avatar editor.
     */
    static final int REQUEST_REMARK = 1;
    static final int REQUEST_AVATAR = 2;
    /**
     * Loader id for the add-friend request. restartLoader with this id replaces a request still
     * running from an earlier tap.
     */
    private static final int ADD_FRIEND_LOADER = 1;

    /** The host activity, read by the listeners of this package. */
    Activity activity;
    LogoutCallback logoutCallback;
    /**
     * Anything holding this listener can push a profile into the page. showProfile also handles
     * null.
     */
    ProfileListener profileListener = new ProfileListener() {
        public void onProfileUpdated(UserProfile profile) {
            showProfile(profile);
        }
    };
    /**
     * ProfileUpdater posts its result through this main-looper handler, so the views are updated
     * on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until the first successful load. onClick ignores every button except back while it is
     * null.
     */
    UserProfile profile;
    private String uid, puid;
    private boolean isSelf;
    private ImageView ivAvatar;
    private TextView tvName, tvRemark, tvUnit, tvFriendStatus;
    private View pbWait, btnRemark, btnAddFriend, selfActions;

    public interface LogoutCallback {
        void onLogout();
    }

    public interface ProfileListener {
        void onProfileUpdated(UserProfile profile);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_user_fragment, container, false);
        Bundle args = getArguments();
        uid = args == null ? null : args.getString("uid");
        puid = args == null ? null : args.getString("puid");
        String me = LoginManager.getInstance(activity).getUid();
        // With neither argument given, the page shows the logged-in user.
        if (StringUtils.isEmpty(uid) && StringUtils.isEmpty(puid)) {
            uid = me;
        }
        // The page counts as the user's own only by uid. Opened with just a puid, uid stays empty
        // and isSelf is false, even for the user's own account.
        isSelf = me != null && me.equals(uid);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(isSelf ? "我的资料" : "个人资料");
        ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvRemark = (TextView) view.findViewById(R.id.tvRemark);
        tvUnit = (TextView) view.findViewById(R.id.tvUnit);
        tvFriendStatus = (TextView) view.findViewById(R.id.tvFriendStatus);
        pbWait = view.findViewById(R.id.pbWait);
        btnRemark = view.findViewById(R.id.btnRemark);
        btnAddFriend = view.findViewById(R.id.btnAddFriend);
        selfActions = view.findViewById(R.id.llSelfActions);
        // Log out, the QR dialog, the avatar editor and the photo screen are offered only on the
        // user's own page.
        selfActions.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        int[] clickable = {R.id.btnLeft, R.id.btnRemark, R.id.btnAddFriend, R.id.btnQrCode, R.id.btnEditProfile,
                R.id.btnPhoto, R.id.btnLogout};
        // All seven buttons share onClick, which tells them apart by view id.
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
        loadProfile();
        return view;
    }

    /**
     * Also called after a successful add-friend request and after the avatar editor returns, so
     * the profile and friend status are fetched again.
     */
    void loadProfile() {
        pbWait.setVisibility(View.VISIBLE);
        new ProfileUpdater().start();
        if (!isSelf) {
            new FriendStatusQuery(new FriendStatusTask(this)).execute(ApiUrls.getFriendStatusUrl(activity, uid, puid));
        }
    }

    void showProfile(UserProfile profile) {
        pbWait.setVisibility(View.GONE);
        // A failed load only shows a toast, and any profile shown before stays on screen.
        if (profile == null) {
            ToastUtils.showText(activity, "资料加载失败");
            return;
        }
        this.profile = profile;
        tvName.setText(profile.getName());
        tvUnit.setText(profile.getUnitName());
        tvRemark.setText("备注：" + profile.getAlias());
        ErrorUtils.loadImage(activity, ivAvatar, profile.getAvatarUrl(), R.drawable.contacts_avatar_default);
    }

    void updateFriendStatus(boolean isFriend) {
        tvFriendStatus.setText(isFriend ? "好友" : "非好友");
        // The remark and its button show only for a friend, and the add button only for someone
        // who isn't one.
        tvRemark.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        btnRemark.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        btnAddFriend.setVisibility(isFriend ? View.GONE : View.VISIBLE);
        if (isFriend) {
            // The remark editor picks from the friend groups, so they are fetched beforehand.
            new FriendManager(activity).fetchFriendGroups(null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            activity.finish();
        } else if (profile == null) {
            return;
        } else if (id == R.id.btnRemark) {
            Bundle args = new Bundle();
            args.putSerializable("userInfo", profile);
            args.putString("friendMark", profile.getAlias());
            startActivityForResult(new Intent(activity, UserRemarkActivity.class).putExtra("args", args), REQUEST_REMARK);
        } else if (id == R.id.btnAddFriend) {
            Bundle args = new Bundle();
            args.putString("apiUrl", ApiUrls.getRequestAddFriendUrl(profile.getUid(), profile.getName()));
            // ResultHandler destroys the loader when it finishes, so each tap runs a fresh
            // request.
            getLoaderManager().restartLoader(ADD_FRIEND_LOADER, args, new ResultHandler());
        } else if (id == R.id.btnQrCode) {
            InviteCodeDialog dialog = new InviteCodeDialog(activity);
            dialog.setUserInfoVisible(true);
            dialog.setListener(new InviteCodeDialog.UserInfoListener() {
                public void onUserInfoClick() {
                    startActivity(new Intent(activity, PersonQRCodeActivity.class));
                }
            });
            dialog.show();
            dialog.setProfile(profile);
        } else if (id == R.id.btnEditProfile) {
            startActivityForResult(new Intent(activity, ProfileActivity.class), REQUEST_AVATAR);
        } else if (id == R.id.btnPhoto) {
            ((com.elnoren.core.BaseActivity) activity).startFragment(
                    new Intent(activity, ProfileFragment.class).putExtra("profile", profile));
        } else if (id == R.id.btnLogout) {
            new AlertDialog.Builder(activity).setMessage("确定退出登录吗？")
                    .setPositiveButton("退出", new LogoutClickListener(this))
                    .setNegativeButton("取消", null).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remark editor must return an "args" bundle holding "remark". The alias is only
        // changed locally and redrawn, with no reload.
        if (requestCode == REQUEST_REMARK && resultCode == Activity.RESULT_OK && data != null) {
            profile.setAlias(data.getBundleExtra("args").getString("remark"));
            showProfile(profile);
        } else if (requestCode == REQUEST_AVATAR) {
            loadProfile();
        }
    }

    /** Loads the profile in the background and hands it to profileListener on the main thread. */
    class ProfileUpdater extends Thread {
        final UserProfileFragment owner = UserProfileFragment.this;

        @Override
        public void run() {
            TData<UserProfile> data = DataParser.toTData(
                    HttpUtil.requestString(ApiUrls.getUserProfileUrl(activity, uid, puid)), UserProfile.class);
            // A result code of 1 counts as success. Any other code hands null to the main thread,
            // which makes showProfile show its failure toast.
            handler.post(new ProfileUpdateRunnable(this, data.getResult() == 1 ? data.getData() : null));
        }
    }

    /** A request that answers only a status (adding a friend): toasts it and asks the friend status again. */
    class ResultHandler implements LoaderManager.LoaderCallbacks<Result> {
        final UserProfileFragment owner = UserProfileFragment.this;

        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(new ParseStatusListener(this));
            return loader;
        }

        public void onLoadFinished(Loader<Result> loader, Result result) {
            // Destroying the loader stops its finished result from being delivered again, for
            // example when the fragment is recreated.
            getLoaderManager().destroyLoader(loader.getId());
            ToastUtils.showText(activity, result.getMessage());
            // Status 1 means the request succeeded. The page is then reloaded to show the new
            // friend status.
            if (result.getStatus() == 1) {
                loadProfile();
            }
        }

        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    /** GETs the friend status and hands it (or null) to the callback. */
    static class FriendStatusQuery extends AsyncTask<String, Void, FriendStatusInfo> {
        final FriendStatusTask callback;

        FriendStatusQuery(FriendStatusTask callback) {
            this.callback = callback;
        }

        @Override
        protected FriendStatusInfo doInBackground(String... urls) {
            String body = HttpUtil.requestString(urls[0]);
            try {
                // A missing reply and JSON that fails to parse both give the callback null.
                return body == null ? null : JsonUtils.getInstance().fromJson(body, FriendStatusInfo.class);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(FriendStatusInfo info) {
            callback.onPostExecute(info);
        }
    }
}
