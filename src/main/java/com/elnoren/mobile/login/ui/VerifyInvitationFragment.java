/*
 * Form for checking an invitation. The user enters an account and password for the unit given in
 * the arguments, and the fragment builds a login URL and sends it through a bound AccountService.
 * onCreate starts and binds the service, onServiceConnected registers this fragment as a
 * VerifyListener along with an AccountHelper, and onDestroy unbinds and unregisters them. The
 * service reports back through showProgress, onVerifySuccess and onVerifyError. Success finishes
 * the host activity with RESULT_OK, and back finishes it with RESULT_CANCELED.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTypeInfo;
import com.elnoren.mobile.login.LoginError;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.AccountHelper;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.ErrorUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.UrlUtils;

public class VerifyInvitationFragment
        extends BaseFragment2
        implements ServiceConnection, View.OnClickListener, VerifyListener {
    private TextView titleView;
    private TextView unitNameView;
    private EditText accountInput;
    private EditText passwordInput;
    private Button verifyButton;
    private ImageView doneButton;
    private View progressView;
    private Button backButton;
    private TextView successView;

    /**
     * accountType selects the AccountTypeInfo used for both the hints and the login URL.
     */
    private int accountType;
    /**
     * Required: bindViews and submitVerify dereference it without a null check.
     */
    private UnitInfo unitInfo;
    private String inviteCode;
    /**
     * Starts empty but becomes null if the arguments lack it; the isEmpty checks allow for that.
     */
    private String fromWhere = "";
    /**
     * Null until onServiceConnected. submitVerify calls it directly, so verifying needs the
     * connection to have arrived.
     */
    private AccountService.AccountBinder service;
    private AccountHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, each field keeps its default: accountType 0, unitInfo null and
        // fromWhere empty.
        if (getArguments() != null) {
            accountType = getArguments().getInt("accountType");
            unitInfo = (UnitInfo) getArguments().getSerializable("unitInfo");
            inviteCode = getArguments().getString("inviteCode");
            fromWhere = getArguments().getString("fromWhere");
        }
        // The helper gets the application context, so it does not hold on to the activity.
        helper = new AccountHelper(getActivity().getApplicationContext());
        Intent intent = new Intent(getActivity(), AccountService.class);
        // Starting the service before binding keeps it running after onDestroy unbinds.
        // BIND_AUTO_CREATE creates it if it is not yet running.
        getActivity().startService(intent);
        getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root.
        View view = inflater.inflate(R.layout.verify_invitation_layout, null);
        bindViews(view);
        // Hints are applied after bindViews because they write to the views it found.
        showAccountHints();
        return view;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        accountInput = (EditText) view.findViewById(R.id.etAccount);
        passwordInput = (EditText) view.findViewById(R.id.etPassword);
        verifyButton = (Button) view.findViewById(R.id.btnVerify);
        doneButton = (ImageView) view.findViewById(R.id.btnDone);
        progressView = view.findViewById(R.id.pbValidWait);
        backButton = (Button) view.findViewById(R.id.btnBack);
        unitNameView = (TextView) view.findViewById(R.id.tvInviteCodeUnit);
        successView = (TextView) view.findViewById(R.id.tvLoginSuccess);

        // The done button is hidden and back is shown. Next on the account field moves focus on,
        // and Done on the password field goes to PasswordEditorListener.
        doneButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.valid_inviteCode_title);
        unitNameView.setText(unitInfo.getName());
        accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The password variation must be combined with TYPE_CLASS_TEXT for the input to be masked.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setOnEditorActionListener(new PasswordEditorListener(this));
        verifyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hints come from the AccountTypeInfo for accountType, falling back to built-in strings when
     * none exists. Empty hints from the info leave the layout's own hints in place.
     */
    private void showAccountHints() {
        AccountTypeInfo info = LoginManager.getInstance(getActivity()).getAccountTypeInfo(accountType);
        if (info != null) {
            if (!StringUtils.isEmpty(info.getAccountHint())) {
                accountInput.setHint(info.getAccountHint());
            }
            if (!StringUtils.isEmpty(info.getPasswordHint())) {
                passwordInput.setHint(info.getPasswordHint());
            }

            // When coming from home_update, the formatted tip drops its first four characters;
            // otherwise it is shown whole. The substring throws if the tip is shorter than four
            // characters.
            if (!StringUtils.isEmpty(fromWhere) && fromWhere.equals("home_update")) {
                String tip = String.format(getString(R.string.valid_inviteCode_input_tip), info.getAccountHint());
                successView.setText(tip.substring(4));
            } else {
                successView.setText(String.format(getString(R.string.valid_inviteCode_input_tip), info.getAccountHint()));
            }
        } else {
            accountInput.setHint(R.string.account_hint);
            passwordInput.setHint(R.string.passwd_lend);

            if (!StringUtils.isEmpty(fromWhere) && fromWhere.equals("home_update")) {
                String tip = String.format(getString(R.string.valid_inviteCode_input_tip), getString(R.string.account_hint));
                successView.setText(tip.substring(4));
            } else {
                successView.setText(String.format(getString(R.string.valid_inviteCode_input_tip), getString(R.string.account_hint)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two buttons are told apart by identity against the stored fields.
        if (v == backButton) {
            cancelVerify();
        } else if (v == verifyButton) {
            submitVerify();
            // The keyboard is hidden after every submit, whether or not validation passed.
            hideKeyboard(v);
        }
    }

    protected void submitVerify() {
        // The account is trimmed but the password is not, so surrounding spaces stay part of the
        // password. The blank checks apply to both.
        String accountName = accountInput.getText().toString().trim();
        String loginPwd = passwordInput.getText().toString();
        if (StringUtils.isBlank(accountName)) {
            // The empty-account message is formatted with the field's current hint, which names
            // the kind of account expected.
            ToastUtils.showToast(getActivity(), String.format(getString(R.string.account_cannot_empty), accountInput.getHint()));
        } else if (StringUtils.isBlank(loginPwd)) {
            ToastUtils.showToast(getActivity(), R.string.password_cannot_empty);
        } else {
            UserInfo user = new UserInfo();
            user.setUnitId(unitInfo.getId());
            user.setName(accountName);
            user.setPassword(loginPwd);
            user.setAccountType(accountType);
            // The current user's JSON is copied onto the new UserInfo, so a current user must
            // exist.
            user.setJsonString(LoginManager.getInstance(getActivity()).getCurrentUser().getJsonString());
            String url = buildVerifyUrl(unitInfo, user, accountType);
            // service is null until onServiceConnected, so a submit before the connection arrives
            // throws here.
            service.login(getActivity(), url, accountType);
        }
    }

    /**
     * Fills ${uname}, ${pwd}, ${ppfid} and ${dxfid} in the login URL template, then appends the
     * invite code and encrypted=0. It returns an empty string without an AccountTypeInfo, and the
     * blank template itself when the info has none. For example, with a template of
     * ...?u=${uname}&f=${ppfid}, unit id 7 and invite code X, the result is ...?u=<encoded
     * name>&f=7&invitecode=X&encrypted=0.
     */
    private String buildVerifyUrl(UnitInfo unitInfo, UserInfo account, int accountType) {
        AccountTypeInfo info = LoginManager.getInstance(getActivity()).getAccountTypeInfo(accountType);
        String url = "";
        if (info != null) {
            url = info.getLoginUrl();
            if (!StringUtils.isBlank(url)) {
                String userName = UrlUtils.encodeParam(account.getName());
                // The name is URL-encoded and the password goes through ErrorUtils.encodeText; the
                // invite code is appended as it is.
                String passWord = ErrorUtils.encodeText(account.getPassword());
                url = url.replace("${uname}", userName).replace("${pwd}", passWord)
                        .replace("${ppfid}", unitInfo.getId()).replace("${dxfid}", unitInfo.getDxfid());
                url += "&invitecode=" + inviteCode + "&encrypted=0";
            }
        }
        return url;
    }

    public void cancelVerify() {
        // Reports RESULT_CANCELED to the caller, then closes the host activity.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showProgress() {
        // Called by the service. Only onVerifyError hides the view again, since success closes the
        // screen.
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVerifySuccess(UnitInfo unitInfo, UserInfo userInfo) {
        // isAdded skips a callback that arrives after the fragment has left its activity, when
        // getActivity would return null.
        if (isAdded()) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onVerifyError(LoginError error) {
        // Falls back to the generic validation error text when the error or its message is
        // missing.
        progressView.setVisibility(View.GONE);
        if (error == null || StringUtils.isBlank(error.getErrorMsg())) {
            ToastUtils.showToast(getActivity(), getString(R.string.validatingerror));
        } else {
            ToastUtils.showToast(getActivity(), error.getErrorMsg());
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to AccountService.AccountBinder. The fragment and helper are
        // registered to receive the service's later callbacks.
        this.service = (AccountService.AccountBinder) service;
        this.service.addVerifyListener(this);
        this.service.addAccountHelper(helper);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the listener is removed here; the helper stays registered until onDestroy.
        this.service.removeVerifyListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding made in onCreate is always released; the listeners only if a connection was
        // ever made.
        getActivity().unbindService(this);
        if (service != null) {
            service.removeVerifyListener(this);
            service.removeAccountHelper(helper);
        }
    }
}
