/*
 * Hosts one SDK screen per launch, chosen by the POSITION extra: init, payment pages, exit,
 * download, user centre, account and security pages, web, help and news. onCreate applies an
 * optional theme and orientation, reads position and cancelable, then creates the matching
 * fragment with the intent extras as its arguments and shows it. The fragment is kept in the
 * inherited field, so back key presses and activity results go to it. Unlike LoginActivity it
 * never works out a position itself, so a missing or unknown POSITION leaves the container empty.
 */
package com.obsalio.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obsalio.api.R;
import com.obsalio.app.fragment.AccountFragment;
import com.obsalio.app.fragment.ApkDownloadFragment;
import com.obsalio.app.fragment.BaseFragment;
import com.obsalio.app.fragment.BindPhoneFragment;
import com.obsalio.app.fragment.ChangePwdFragment;
import com.obsalio.app.fragment.ExitFragment;
import com.obsalio.app.fragment.ForgetPwdFragment;
import com.obsalio.app.fragment.FollowUsFragment;
import com.obsalio.app.fragment.GiftbagFragment;
import com.obsalio.app.fragment.H5PayFragment;
import com.obsalio.app.fragment.HelpFragment;
import com.obsalio.app.fragment.IdCardFragment;
import com.obsalio.app.fragment.InitFragment;
import com.obsalio.app.fragment.NewsFragment;
import com.obsalio.app.fragment.PayFragment;
import com.obsalio.app.fragment.PayH5Fragment;
import com.obsalio.app.fragment.SafetyFragment;
import com.obsalio.app.fragment.SwitchAccountFragment;
import com.obsalio.app.fragment.UserCenterFragment;
import com.obsalio.app.fragment.UserInfoFragment;
import com.obsalio.app.fragment.WebFragment;
import com.obsalio.util.Logger;

public class SDKActivity extends BaseActivity {
    public static final String TAG = "SDKActivity";

    /**
     * Values of the POSITION extra. They overlap LoginActivity's values (PAY and LOGINUNAME are
     * both 3), so a number only has meaning together with the activity it launches.
     */
    public static final int PAY = 3;
    public static final int EXIT = 4;
    public static final int DOWNLOAD = 5;
    public static final int USERCENTER = 6;
    public static final int GIFTBAG = 7;
    public static final int USERINFO = 8;
    public static final int CHANGEPWD = 9;
    public static final int HTMLWEB = 10;
    public static final int HELP = 11;
    public static final int SWITCHACN = 12;
    public static final int FOLLOWUS = 13;
    public static final int ACTIVE = 14;
    public static final int SAFETY = 15;
    public static final int BINDPHONE = 16;
    public static final int IDCARD = 17;
    public static final int FORGETPWD = 18;
    public static final int NEWS = 19;
    public static final int WECHAT_WAP_PAY = 20;

    /**
     * INIT is 0 and 1 has no case, so the default of -1 and the value 1 both reach the default
     * branch and show nothing.
     */
    public static final int INIT = 0;
    public static final int PAYH5 = 2;
    private final Logger logger = Logger.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(THEME, -1);
        if (theme > 0) setTheme(theme);
        // -2 marks an absent extra, so -1 (SCREEN_ORIENTATION_UNSPECIFIED) can still be passed on
        // purpose; like the theme, it is applied before super.onCreate.
        int orientation = getIntent().getIntExtra(ORIENTATION, -2);
        if (orientation > -2) {
            setRequestedOrientation(orientation);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk7477_activity);
        position = getIntent().getIntExtra(POSITION, -1);
        logger.info("fragment flag:" + position);
        cancelable = getIntent().getBooleanExtra(CANCELABLE, true);
        // With cancelable true, the default, a touch outside the window finishes the activity.
        setFinishOnTouchOutside(cancelable);

        // The bundle goes to the fragment unchanged, so any extra the caller adds reaches the
        // screen.
        Bundle args = getIntent().getExtras();
        switch(position){
            // Every case follows one pattern: create the fragment, set its arguments, keep it in
            // fragment, then show it under a tag. Tags do not always match class names (NEWS uses
            // MessageFragment, ACTIVE uses ActiveFragment). showFragment finds the old instance by
            // tag, so changing a tag stops the old one from being removed.
            case INIT: {
                InitFragment f = new InitFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "InitFragment");
                break;
            }
            case PAY: {
                PayFragment f = new PayFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "PayFragment");
                break;
            }
            // PAYH5 (2) and WECHAT_WAP_PAY (20) are separate screens, backed by PayH5Fragment and
            // H5PayFragment respectively.
            case PAYH5: {
                PayH5Fragment f = new PayH5Fragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "PayH5Fragment");
                break;
            }
            case EXIT: {
                ExitFragment f = new ExitFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "ExitFragment");
                break;
            }
            case DOWNLOAD: {
                ApkDownloadFragment f = new ApkDownloadFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "DownloadFragment");
                break;
            }

            case USERCENTER: {
                UserCenterFragment f = new UserCenterFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "UserCenterFragment");
                break;
            }
            case GIFTBAG: {
                GiftbagFragment f = new GiftbagFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "GiftbagFragment");
                break;
            }
            case HTMLWEB: {
                WebFragment f = new WebFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "HtmlFragment");
                break;
            }
            case USERINFO: {
                UserInfoFragment f = new UserInfoFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "UserInfoFragment");
                break;
            }
            case CHANGEPWD: {
                ChangePwdFragment f = new ChangePwdFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "ChangePwdFragment");
                break;
            }
            case HELP: {
                HelpFragment f = new HelpFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "HelpFragment");
                break;
            }
            case SWITCHACN: {
                SwitchAccountFragment f = new SwitchAccountFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "SwitchAcnFragment");
                break;
            }
            case FOLLOWUS: {
                FollowUsFragment f = new FollowUsFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "FollowusFragment");
                break;
            }
            // ACTIVE shows AccountFragment, not a class named after it.
            case ACTIVE: {
                AccountFragment f = new AccountFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "ActiveFragment");
                break;
            }
            case SAFETY: {
                SafetyFragment f = new SafetyFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "SafetyFragment");
                break;
            }
            case BINDPHONE: {
                BindPhoneFragment f = new BindPhoneFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "BindPhoneFragment");
                break;
            }
            case IDCARD: {
                IdCardFragment f = new IdCardFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "IDCardFragment");
                break;
            }
            case FORGETPWD:{
                ForgetPwdFragment f = new ForgetPwdFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "ForgotPwdFragment");
                break;
            }
            case NEWS: {
                NewsFragment f = new NewsFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "MessageFragment");
                break;
            }
            // Shown under the tag WetChatPayH5Fragment, spelled as here, which showFragment
            // matches exactly.
            case WECHAT_WAP_PAY:{
                H5PayFragment f = new H5PayFragment();
                f.setArguments(args);
                fragment = f;
                showFragment(f, "WetChatPayH5Fragment");
                break;
            }
            default:
                break;
        }
    }

    private void showFragment(BaseFragment fragment, String name){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction t = manager.beginTransaction();
        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // A fragment already under this tag, for example one the fragment manager restored after
        // recreation, is removed in the same transaction so only the new one remains.
        Fragment fmt = manager.findFragmentByTag(name);
        if(fmt != null)
            t.remove(fmt);
        t.add(R.id.sdk7477_fl_container, fragment, name);
        // commitAllowingStateLoss does not throw after state has been saved, but the transaction
        // can then be lost if the activity is recreated.
        t.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is consumed unless the fragment's getBackPressed returns true, and only then does
        // default handling run. Other keys are passed through.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (fragment != null && fragment.getBackPressed()) return super.onKeyDown(keyCode, event);
        }else{
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment gets results directly, ahead of the superclass, so it sees results of
        // activities started through this activity.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for changes the activity declares it handles, and in that case
        // the activity and its fragment are kept rather than rebuilt.
        super.onConfigurationChanged(newConfig);
    }

}
