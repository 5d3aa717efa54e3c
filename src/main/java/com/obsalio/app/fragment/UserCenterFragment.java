/*
 * Builds the user center screen from the current user info, then asks the server for fresh account
 * details; UserInfoCallback fills the account and safety remarks through updateAccountView. Row
 * taps either push a sub-fragment with replaceFragment or send tourist accounts to activation
 * through openLoginSetFragment or a warning dialog. The package-private listener classes hold this
 * fragment and call back into its logger, mContext, openLoginSetFragment and finishActivity.
 * initVariables finishes the activity when no user info is present.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.dialog.WarnDialog;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：个人信息
 */
public class UserCenterFragment extends BaseFragment {

    /**
     * Package-private so that UserInfoCallback can log through it.
     */
    final Logger logger = Logger.getInstance();

    // 用户中心界面ui
    private TextView accountTextView;

    /**
     * Row views are kept so onClick can tell which row was tapped by identity.
     */
    private View userInfoView;
    private View accountView;
    private TextView accountRemarkView;
    private TextView accountRemarkView2;

    private View safetyView;
    private TextView safetyRemarkView;

    private View changePwdView;
    private View logoutView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initVariables() {
        if (null == getUserInfo()) {
            logger.warn("UserInfo uiDo is null");
            finishActivity();
        }
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 获取布局并设置相关组件
        if (mContentView == null) {
            // Inflated once and cached in mContentView, so the lookups and listener wiring below
            // run only on the first call.
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_usercenter, container, false);

            // header
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l); // 设置logo大图样式
            // The header shows the large logo and the close button; the help icon is wired for
            // clicks but hidden.
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close); // 关闭按钮
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE); // 显示右上角关闭按钮
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);

            // 显示用户名
            accountTextView = (TextView) findViewById(R.id.sdk7477_userct_tv_acn);
            accountTextView.setText(getUserInfo().getUsername());
            accountTextView.setVisibility(View.GONE);

            // userinfo
            userInfoView = findViewById(R.id.sdk7477_userct_userinfo);
            // The row keeps its click listener while hidden, so making it visible is enough to
            // enable the UserInfoFragment branch in onClick.
            userInfoView.setOnClickListener(this);
            // 不显示用户信息
            userInfoView.setVisibility(View.GONE);

            // account
            accountView = findViewById(R.id.sdk7477_userct_account);
            accountView.setOnClickListener(this);
            accountRemarkView = (TextView) findViewById(R.id.sdk7477_userct_account_remark);
            accountRemarkView2 = (TextView) findViewById(R.id.sdk7477_userct_account_remark2);

            // Safety
            safetyView = findViewById(R.id.sdk7477_userct_safety);
            safetyView.setOnClickListener(this);
            safetyRemarkView = (TextView) findViewById(R.id.sdk7477_userct_safety_remark2);

            // change password
            changePwdView = findViewById(R.id.sdk7477_userct_changepwd);
            changePwdView.setOnClickListener(this);

            // logout
            logoutView = findViewById(R.id.sdk7477_userct_logout);
            logoutView.setOnClickListener(this);
        }

        // Runs on every call, even when the cached view is reused, so each rebuild asks the server
        // again for the latest details.
        loadUserInfo(getUserInfo().getUsername());

        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, including the header icons; only the rows are
        // routed here.
        super.onClick(v);
        // Branches that navigate set both fragment and tag; dialog branches leave them null, so
        // the final replaceFragment is skipped.
        BaseFragment fragment = null;
        String tag = null;
        if (v == userInfoView) {
            fragment = new UserInfoFragment();
            tag = "UserInfoFragment";
        }
        else if (v == accountView) {
            // For a registered account the account row does nothing; only a tourist is sent to
            // activation.
            if (getUserInfo().isTourist()) {
                openLoginSetFragment();
            }
        }
        else if (v == safetyView) {
            // The safety and change-password screens need a registered account; a tourist gets the
            // activation prompt instead.
            if (getUserInfo().isTourist()) {
                showActivateDialog();
            }
            else {
                fragment = new SafetyFragment();
                tag = "SafetyFragment";
            }
        }
        else if (v == changePwdView) {
            if (getUserInfo().isTourist()) {
                showActivateDialog();
            }
            else {
                fragment = new ChangePwdFragment();
                tag = "ChangePwdFragment";
            }
        }
        else if (v == logoutView) {
            String content;
            String btnOK;
            // A tourist's OK opens LoginSetFragment via SwitchAccountConfirmListener, while a
            // registered user's OK only dismisses. In both cases the continue-switch button logs
            // out via LogoutConfirmListener.
            if (getUserInfo().isTourist()) {
                content = getString(R.string.sdk7477_switch_account_warning);
                btnOK = getString(R.string.sdk7477_active_now);
            }
            else {
                content = getString(R.string.sdk7477_switch_account_warning2);
                btnOK = getString(R.string.sdk7477_back_game);
            }

            WarnDialog warnDialog = new WarnDialog(mContext);
            warnDialog.setTitleText(getString(R.string.sdk7477_warn));
            warnDialog.setMessage(content);
            warnDialog.setOkText(btnOK);
            warnDialog.setCancelText(getString(R.string.sdk7477_continue_switch));
            warnDialog.setOkListener(new SwitchAccountConfirmListener(this));
            warnDialog.setCancelListener(new LogoutConfirmListener(this));
            warnDialog.show();
            warnDialog.setCancelable(true);
        }

        if (fragment != null && tag != null) {
            replaceFragment(fragment, tag);
        }
    }

    /**
     * 显示激活账号弹窗
     */
    private void showActivateDialog() {
        // Prompt for tourists from the safety and change-password rows; confirming opens
        // LoginSetFragment and cancelling just closes it.
        WarnDialog warnDialog = new WarnDialog(mContext);
        warnDialog.setTitleText(getString(R.string.sdk7477_tips));
        warnDialog.setMessage(getString(R.string.sdk7477_tips_active_account));
        warnDialog.setOkListener(new ActivateAccountConfirmListener(this));
        warnDialog.setCancelListener(new ActivateAccountCancelListener(this));
        warnDialog.show();
    }

    /**
     * 游客账号激活
     */
    final void openLoginSetFragment() {
        // Package-private so the dialog listeners can call it; LoginSetFragment receives
        // KEY_FMT_EXTRAS as true.
        Bundle b = new Bundle();
        b.putBoolean("KEY_FMT_EXTRAS", true);
        LoginSetFragment fragment = new LoginSetFragment();
        fragment.setArguments(b);

        replaceFragment(fragment, "LoginSetFragment");
    }

    /**
     * 请求最新的用户信息，主要是绑定手机号和身份证
     */
    private void loadUserInfo(String accountName) {
        // The loading dialog stays until UserInfoCallback removes it on response or failure.
        showLoading("", new DialogDismissOnCancelListener(this));

        Map<String, String> map = new HashMap<>();
        map.put("appid", SDK7477.getInstance().getAppId(mContext));
        map.put("username", accountName);
        map.put("ts", String.valueOf(System.currentTimeMillis()));
        // The sign argument is evaluated before put runs, so it covers only appid, username and
        // ts, keyed with the app key; the sign entry is added afterwards.
        map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext)));
        // Runs asynchronously; UserInfoCallback updates the user info and these views when the
        // call completes.
        mHttpService.getUserInfo(map).enqueue(new UserInfoCallback(this));
    }

    /**
     * A null or empty accountName falls back to the stored username; for example, the "" passed
     * for return code 6 shows getUsername().
     */
    final void updateAccountView(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            accountRemarkView.setText(getUserInfo().getUsername());
        }
        else {
            accountRemarkView.setText(accountName);
        }
        // Tourists get a tourist label under the account name, and registered users get an empty
        // second line.
        if (getUserInfo().isTourist()) {
            accountRemarkView2.setText(R.string.sdk7477_tourist_);
        }
        else {
            accountRemarkView2.setText("");
        }
        // The safety row shows a danger label until a phone is bound.
        if (getUserInfo().isPhoneBound()) {
            safetyRemarkView.setText("");
        }
        else {
            safetyRemarkView.setText(R.string.sdk7477_danger_);
        }
    }

}
