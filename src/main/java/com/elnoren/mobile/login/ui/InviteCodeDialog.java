/*
 * Dialog that shows the user's invite code and a QR code built from the invite URL. setProfile
 * stores the profile and fills both views. The share, scan-hint and long-press copy handlers are
 * bound only once a profile with an invite URL is shown, so those controls stay inert until then.
 * The user-info link forwards taps to an optional UserInfoListener, and the caller sets its
 * visibility. The small listener classes call back through the package-visible fields and methods.
 */
package com.elnoren.mobile.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.widget.CircleProgressBar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.QrCodeUtils;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.ui.GroupScanInstructionsActivity;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

public class InviteCodeDialog
        extends Dialog {

    /**
     * Set by setProfile and read by shareProfile and the long-press copy handler. Both of those
     * are bound only after a profile with an invite URL has been shown.
     */
    UserProfile profile;

    private TextView inviteCodeView;
    private ImageView qrCodeView;
    private CircleProgressBar progressBar;
    private TextView userInfoView;
    Context context;
    UserInfoListener listener;

    public InviteCodeDialog(Context context) {
        super(context, R.style.customer_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        super.setContentView(R.layout.dialog_user_qrcode_view);
        inviteCodeView = (TextView) findViewById(R.id.tvInvitCode);
        qrCodeView = (ImageView) findViewById(R.id.ivQRCode);
        progressBar = (CircleProgressBar) findViewById(R.id.pbLoading);
        userInfoView = (TextView) findViewById(R.id.tvShowUserInfo);
        // Only the user-info click is bound at construction; the other handlers wait for
        // bindListeners.
        userInfoView.setOnClickListener(new UserInfoClickListener(this));
    }

    /**
     * Called from showInviteCode each time a profile with a QR URL is shown. Repeated calls
     * replace the earlier listeners on the same views.
     */
    private void bindListeners() {
        // 分享按钮与扫码说明
        Button shareButton = (Button) findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new ShareClickListener(this));

        TextView scanHint = (TextView) findViewById(R.id.tvScanHint);
        scanHint.setOnClickListener(new ScanHintClickListener(this));

        // 邀请码复制
        inviteCodeView.setOnLongClickListener(new InviteCodeLongClickListener(this));
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
        showInviteCode();
    }

    private void showInviteCode() {
        // 邀请码
        if (profile != null && (!StringUtils.isEmpty(profile.getInviteCode()))) {
            inviteCodeView.setText(profile.getInviteCode());
        }

        // 二维码

        if (profile != null && !StringUtils.isEmpty(profile.getInviteCodeUrl())) {
            progressBar.setVisibility(View.VISIBLE);
            // The QR bitmap is 182dp, converted to pixels for the screen's density.
            int size = DensityUtils.dip2px(getContext(), 182.0F);
            Bitmap bitmap = QrCodeUtils.createQrBitmap(profile.getInviteCodeUrl(), size);
            // If no bitmap is built, the image view keeps what it had, but the listeners are still
            // bound.
            if (bitmap != null) {
                qrCodeView.setImageBitmap(bitmap);
            }

            bindListeners();
            // The bar is shown and hidden within the same call, because the QR code is built on
            // the calling thread.
            progressBar.setVisibility(View.GONE);
        } else {
            // A missing profile or invite URL shows a toast and leaves the share, scan and copy
            // handlers unbound.
            ToastUtils.showToast(getContext(), "邀请码获取失败了");
        }
    }

    final void openScanInstructions() {
        Intent intent = new Intent(context, GroupScanInstructionsActivity.class);
        context.startActivity(intent);
    }

    final void shareProfile() {
        // 转发个人信息
        UserForwordInfo forwardInfo = UserForwordInfo.castUserInfo(profile);
        SourceData data = new SourceData();
        data.setSourceType(20);
        data.setUserForwordInfo(forwardInfo);
        ForwardHelper.forward(context, data);
    }

    public void setUserInfoVisible(boolean isVisible) {
        if (isVisible) {
            userInfoView.setVisibility(View.VISIBLE);
        } else {
            userInfoView.setVisibility(View.GONE);
        }
    }

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by callers that want taps on the user-info link. It is set through setListener
     * and may stay null.
     */
    public interface UserInfoListener {
        void onUserInfoClick();
    }

}
