/*
 * Login form that checks the account and password, builds a login URL and passes it to
 * AccountService's binder. It binds in onCreate and unbinds in onDestroy. Once connected it
 * registers itself as a LoginListener. onLoginStart then shows progress and disables the button.
 * Success finishes the activity with RESULT_OK, and an error re-enables the form and shows the
 * message. A login tap before the service connects does nothing.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.LoginError;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Account and password form that logs in through AccountService. Shown by LoginActivity for
 * binding ("isBind") or info validation ("isValidateInfo"); success closes the screen with RESULT_OK.
 */
public class LoginFragment extends BaseFragment2
        implements ServiceConnection, View.OnClickListener, LoginListener {
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private View progressView;
    /**
     * Null until onServiceConnected.
     */
    AccountService.AccountBinder service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE starts the service if needed; the binding lasts until onDestroy.
        getActivity().bindService(new Intent(getActivity(), AccountService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        view.findViewById(R.id.btnLeft).setOnClickListener(this);
        accountInput = (EditText) view.findViewById(R.id.etAccount);
        passwordInput = (EditText) view.findViewById(R.id.etPassword);
        loginButton = (Button) view.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        progressView = view.findViewById(R.id.pbLogin);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only btnLeft and btnLogin use this listener, so any other click is the back button.
        if (v.getId() == R.id.btnLogin) {
            submitLogin();
        } else {
            getActivity().finish();
        }
    }

    void submitLogin() {
        // The account is trimmed, but the password keeps any spaces typed.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (StringUtils.isEmpty(account)) {
            ToastUtils.showToast(getActivity(), getString(R.string.login_account_empty));
        } else if (StringUtils.isEmpty(password)) {
            ToastUtils.showToast(getActivity(), getString(R.string.login_password_empty));
        } else if (service != null) {
            // Logs in as account type 0.
            service.login(getActivity(), ApiUrls.getLoginUrl(account, password), 0);
        }
    }

    @Override
    public void onLoginStart() {
        progressView.setVisibility(View.VISIBLE);
        loginButton.setEnabled(false);
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        // The callback can arrive after the fragment is detached, when getActivity() would be
        // null.
        if (isAdded()) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onLoginError(LoginError error) {
        progressView.setVisibility(View.GONE);
        loginButton.setEnabled(true);
        if (isAdded()) {
            ToastUtils.showToast(getActivity(), error.getErrorMsg());
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds because AccountService.onBind returns its own AccountBinder.
        service = (AccountService.AccountBinder) binder;
        service.addListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener before unbinding stops the service's list from keeping this
        // fragment.
        if (service != null) {
            service.removeListener(this);
        }
        getActivity().unbindService(this);
    }
}
