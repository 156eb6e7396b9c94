package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.db.ResourceLogDao;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a resource that is not a folder: the address in its content ("url") goes to a viewer
 * through ACTION_VIEW.
 */
public class ResourceOpener {
    private final Context context;
    private BaseFragment.FragmentNavigator fragmentNavigator;

    public ResourceOpener(Context context) {
        this.context = context;
    }

    /** Where pages opened for a resource go (the opening fragment's navigator). */
    public void setFragmentNavigator(BaseFragment.FragmentNavigator fragmentNavigator) {
        this.fragmentNavigator = fragmentNavigator;
    }

    /** Opens resource and logs it as the user's recently used (the "mine" page lists them). */
    public void open(Resource resource) {
        if (LoginManager.getInstance(context).isLoggedIn()) {
            ResourceLogDao.getInstance(context).saveLog(LoginManager.getInstance(context).getCurrentUser().getId(), resource);
        }
        String url = null;
        try {
            url = new JSONObject(resource.getContent()).optString("url", null);
        } catch (JSONException | NullPointerException e) {
            // no content to open
        }
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showText(context, "无法打开该资源");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
