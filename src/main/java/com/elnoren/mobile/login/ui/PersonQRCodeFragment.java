/*
 * Shows the logged-in user's QR code page. On view creation it starts loader 0 with the profile
 * URL for the current uid. The answer is parsed in the background. onLoadFinished then fills in
 * the name, the invite code and a QR bitmap of the invite URL. The profile button opens
 * PersonProfileActivity for that uid, but only once a profile has loaded.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.QrCodeUtils;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ToastUtils;

/** My QR code page: my name, the QR image of my invite link and the invite code. */
public class PersonQRCodeFragment extends BaseFragment2 implements LoaderManager.LoaderCallbacks<Result> {

    private TextView tvName, tvInviteCode;
    private ImageView ivQRCode;
    /**
     * Null until a load succeeds; the profile button checks it.
     */
    private UserProfile profile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_qrcode_fragment, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("我的二维码");
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvInviteCode = (TextView) view.findViewById(R.id.tvInviteCode);
        ivQRCode = (ImageView) view.findViewById(R.id.ivQRCode);
        view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });
        view.findViewById(R.id.btnProfile).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps before a successful load are ignored.
                if (profile != null) {
                    startActivity(new Intent(activity, PersonProfileActivity.class).putExtra("uid", profile.getUid()));
                }
            }
        });
        Bundle args = new Bundle();
        // The URL travels to onCreateLoader in args.
        args.putString("apiUrl", ApiUrls.getUserProfileUrl(activity, LoginManager.getInstance(activity).getUid(), null));
        // initLoader reuses an existing loader 0, for example after re-creation, instead of
        // creating a new one.
        getLoaderManager().initLoader(0, args, this);
        return view;
    }

    public Loader<Result> onCreateLoader(int id, Bundle args) {
        DataLoader loader = new DataLoader(activity, args);
        loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
            // Parsing runs on the loader's background thread; onLoadFinished then reads
            // result.getData() as a UserProfile.
            public void onCompleteInBackground(int loaderId, Result result) {
                DataParser.parseObject(activity, result, UserProfile.class);
            }
        });
        return loader;
    }

    public void onLoadFinished(Loader<Result> loader, Result result) {
        // Any status other than 1 shows the message and leaves the previous views unchanged.
        if (result.getStatus() != 1) {
            ToastUtils.showText(activity, result.getMessage());
            return;
        }
        profile = (UserProfile) result.getData();
        tvName.setText(profile.getName());
        tvInviteCode.setText("邀请码：" + profile.getInviteCode());
        // The QR bitmap size is given as 240 dp, converted to pixels for the screen.
        ivQRCode.setImageBitmap(QrCodeUtils.createQrBitmap(profile.getInviteCodeUrl(), DensityUtils.dip2px(activity, 240)));
    }

    /**
     * Nothing is held from the loader, so there is nothing to clear.
     */
    public void onLoaderReset(Loader<Result> loader) {
    }
}
