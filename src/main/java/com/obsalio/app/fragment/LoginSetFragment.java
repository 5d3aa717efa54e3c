/*
 * Shows a chooser with up to three login buttons (tourist, phone, user name) and sends a tap on to
 * the next screen. initVariables reads the "KEY_FMT_EXTRAS" flag from the arguments and reads the
 * enter mode and the three button switches from SpUtil. initContentView turns those fields into
 * label and button visibility, so initVariables has to run first. When the flag is true the screen
 * becomes an activation chooser: the titles change, the tourist button is hidden, the close icon
 * shows, and the phone and name buttons open AccountFragment instead of LoginFragment.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.util.Logger;
import com.obsalio.util.SpUtil;
import com.obsalio.util.ToastUtil;

/**
 * @ClassName: LoginSetFragment
 * @Description: 登录设置页面
 */
public class LoginSetFragment extends BaseFragment {

    private final Logger logger = Logger.getInstance();

    /**
     * Stays false when the argument bundle is absent or holds no "KEY_FMT_EXTRAS" boolean; true
     * switches the screen to activation mode.
     */
    private boolean fromExtras;
    /**
     * Stored mode that decides which one of tvRc0, tvRc1 and tvRc2 initContentView shows.
     */
    private int enterMode;
    /**
     * Each switch defaults to true, so a button is hidden only when its key is stored as false.
     */
    private boolean touristEnabled, phoneEnabled, unameEnabled;

    private TextView tvRc0, tvRc1, tvRc2;
    private View titleLineLeft, titleLineRight;
    private View touristButton, phoneButton, unameButton;
    private TextView tvTourist, tvPhone, tvUname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {

        Bundle extras = getArguments();
        // Without arguments fromExtras keeps its false default and the screen runs in plain login
        // mode.
        if (extras == null) {
            logger.debug("getArguments() is null");
        } else {
            fromExtras = extras.getBoolean("KEY_FMT_EXTRAS");
        }

        //enterMode 进入模式
        enterMode = SpUtil.getInt(mContext, "7477_enterMode", 3);
        touristEnabled = SpUtil.getBoolean(mContext, "7477_loginTourist", true);
        phoneEnabled = SpUtil.getBoolean(mContext, "7477_loginPhone", true);
        unameEnabled = SpUtil.getBoolean(mContext, "7477_loginUname", true);

        // With no arguments and nothing stored this logs "false,3,true,true,true".
        logger.debug(fromExtras + "," + enterMode + ","
                + touristEnabled + "," + phoneEnabled + "," + unameEnabled);
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are looked up only on the first call. The visibility and text code below runs on
        // every call, so a reused content view is brought back in line with the current fields.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_loginset, container, false);

            mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            mImgLogoC.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            titleLineLeft = findViewById(R.id.sdk7477_title_line_left);
            titleLineRight = findViewById(R.id.sdk7477_title_line_right);
            titleLineLeft.setVisibility(View.GONE);
            titleLineRight.setVisibility(View.GONE);

            touristButton = findViewById(R.id.sdk7477_loginset_btn_0);
            touristButton.setOnClickListener(this);
            phoneButton = findViewById(R.id.sdk7477_loginset_btn_1);
            phoneButton.setOnClickListener(this);
            unameButton = findViewById(R.id.sdk7477_loginset_btn_2);
            unameButton.setOnClickListener(this);

            tvTourist = (TextView) findViewById(R.id.sdk7477_loginset_tv_0);
            tvPhone = (TextView) findViewById(R.id.sdk7477_loginset_tv_1);
            tvUname = (TextView) findViewById(R.id.sdk7477_loginset_tv_2);
            tvRc0 = (TextView) findViewById(R.id.sdk7477_loginset_tv_rc0);
            tvRc1 = (TextView) findViewById(R.id.sdk7477_loginset_tv_rc1);
            tvRc2 = (TextView) findViewById(R.id.sdk7477_loginset_tv_rc2);

        }

        // Example: with no stored mode the value is 3, which shares a branch with 1 and calls
        // showRc1Only. A value of 2 shows only tvRc2. Any other value leaves all three labels as
        // the layout sets them.
        switch (enterMode) {
            case 0:
                showRc1Only();
                break;
            case 1:
            case 3:
                showRc1Only();
                break;
            case 2:
                showRc2Only();
                break;
            default:
                break;
        }

        // Each button's visibility follows its stored switch alone; the activation block below may
        // still hide the tourist button.
        if (touristEnabled) touristButton.setVisibility(View.VISIBLE);
        else touristButton.setVisibility(View.GONE);

        if (phoneEnabled) phoneButton.setVisibility(View.VISIBLE);
        else phoneButton.setVisibility(View.GONE);

        if (unameEnabled) unameButton.setVisibility(View.VISIBLE);
        else unameButton.setVisibility(View.GONE);

        // This block runs after the switch checks above, so in activation mode the tourist button
        // stays hidden even when touristEnabled is true.
        if (fromExtras) {
            mTVTitle.setText(getString(R.string.sdk7477_active_mode_title));
            tvPhone.setText(getString(R.string.sdk7477_active_phone_title));
            tvUname.setText(getString(R.string.sdk7477_active_account_title));
            touristButton.setVisibility(View.GONE);//无游客
            mImgClose.setVisibility(View.VISIBLE);
        } else {
            mTVTitle.setText(getString(R.string.sdk7477_title_login_mode));
            mImgClose.setVisibility(View.GONE);
        }

        return mContentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // BaseFragment handles the click first; the checks below only match this screen's three
        // buttons.
        super.onClick(v);
        if (v == touristButton) {
            // Only tourist login is blocked by a missing network, with a toast; the phone and name
            // buttons go on without this check.
            if (!isNetworkAvailable(getContext())) {
                ToastUtil.show(getContext(), "无网络链接");
                return;
            }

            AutoLoginFragment fragment = new AutoLoginFragment();
            Bundle extras = new Bundle();
            // The same key carries an int here, while the login and activation screens receive a
            // boolean under it.
            extras.putInt("KEY_FMT_EXTRAS", 2);
            fragment.setArguments(extras);
            replaceFragment(fragment, "LoginAutoFragment");

        } else if (v == phoneButton) {
            // fromExtras chooses the activation screen over the login screen; false selects phone
            // mode on either one.
            if (fromExtras) {
                LoginSetFragment.this.openActiveFragment(false);
            } else {
                LoginSetFragment.this.openLoginFragment(false);
            }

        } else if (v == unameButton) {
            if (fromExtras) {
                LoginSetFragment.this.openActiveFragment(true);
            } else {
                LoginSetFragment.this.openLoginFragment(true);
            }
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it returns
     * the active network's isAvailable flag.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                isAvailable = networkInfo.isAvailable();
            }
        }
        return isAvailable;
    }

    /**
     * 打开激活页面
     *
     * @param useAccount true 表示用户名模式
     */
    private void openActiveFragment(boolean useAccount) {
        // A new bundle holds useAccount under "KEY_FMT_EXTRAS", and this screen is replaced by
        // AccountFragment under the tag "ActiveFragment".
        Bundle extras = new Bundle();
        extras.putBoolean("KEY_FMT_EXTRAS", useAccount);
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(extras);
        replaceFragment(fragment, "ActiveFragment");
    }

    /**
     * 打开登录页面
     *
     * @param useAccount true 表示用户名模式
     */
    private void openLoginFragment(boolean useAccount) {
        // Same hand-off as openActiveFragment, but it goes to LoginFragment under the tag
        // "LoginFragment".
        Bundle extras = new Bundle();
        extras.putBoolean("KEY_FMT_EXTRAS", useAccount);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(extras);
        replaceFragment(fragment, "LoginFragment");
    }


    /**
     * 只显示 rc1 标签
     */
    private void showRc1Only() {
        tvRc1.setVisibility(View.VISIBLE);
        tvRc0.setVisibility(View.GONE);
        tvRc2.setVisibility(View.GONE);
    }

    /**
     * 只显示 rc2 标签
     */
    private void showRc2Only() {
        tvRc2.setVisibility(View.VISIBLE);
        tvRc0.setVisibility(View.GONE);
        tvRc1.setVisibility(View.GONE);
    }

    @Override
    public boolean getBackPressed() {
        // Returns false, where NewsFragment returns true; what a back press does here depends on
        // how BaseFragment uses the value.
        return false;
    }
}
