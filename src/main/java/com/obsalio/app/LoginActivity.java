/*
 * Picks and shows one login-flow screen. onCreate takes position from the intent. When none is
 * given, it derives one from the current or locally stored account and from values saved through
 * SpUtil, then builds the matching fragment with the intent extras as its arguments. The fragment
 * shown is kept in the inherited fragment field, which the back key and onActivityResult handling
 * use. getLocalAccount supplies an account from a content provider, and switchMode turns a saved
 * enter mode into a position.
 */
package com.obsalio.app;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.fragment.AutoLoginFragment;
import com.obsalio.app.fragment.BaseFragment;
import com.obsalio.app.fragment.LoginFragment;
import com.obsalio.app.fragment.LoginSetFragment;
import com.obsalio.app.fragment.RegisterFragment;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;
import com.obsalio.util.SpUtil;

public class LoginActivity extends BaseActivity {
    public static final String TAG = "LoginActivity";

    /**
     * Values of position, taken from the POSITION extra or set by switchMode. The switch in
     * onCreate maps each to a fragment, while GAMELIST and any unlisted value show nothing.
     */
    public static final int LOGINAUTO = 1;
    public static final int LOGINCHOOSE = 2;
    public static final int LOGINUNAME = 3;
    public static final int REGISTER = 4;
    public static final int TOURIST = 5;
    public static final int LOGINPHONE = 6;
    public static final int DEVICE = 20;
    public static final int GAMELIST = 21;

    private final Logger logger = Logger.getInstance();



    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private LoginSetFragment loginSetFragment;
    private AutoLoginFragment autoLoginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the layout inflates
        // with it; 0 or a negative value keeps the manifest theme.
        int theme = getIntent().getIntExtra(THEME, -1);
        if (theme > 0) setTheme(theme);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.sdk7477_activity);

        position = getIntent().getIntExtra(POSITION, -1);
        logger.debug("fragment flag:" + position);
        cancelable = getIntent().getBooleanExtra(CANCELABLE, true);

        // With cancelable true, the default, a touch outside the window finishes the activity.
        setFinishOnTouchOutside(cancelable);

        UserInfo userInfo = getUserInfo();
        // Falls back to the account that the content provider stores when the SDK holds none.
        if(userInfo == null){
            userInfo = getLocalAccount();
        }

        // With no explicit position, an account that has a username, no pending switch request and
        // no completed login leads to auto login, and otherwise a saved mode decides. Example: if
        // the stored switch value is 3, switchMode(3) sets LOGINPHONE. If it is -1, isLoginSuccess
        // is false and the account name is user1, position becomes LOGINAUTO.
        if (position == -1){
            if (userInfo != null) {
                String uname = userInfo.getUsername();
                String token = userInfo.getAccessToken();

                int switchAccount = SpUtil.getInt(context, "7477_restartAppToSwitchAccount", -1);
                logger.debug("Local Account:");
                logger.debug("uname==" + uname);
                logger.debug("token==" + (TextUtils.isEmpty(token) ? "" : "***"));
                logger.debug(switchAccount+"");
                logger.debug("SdkData.isLoginSuccess==" + SDK7477.isLoginSuccess);
                if( TextUtils.isEmpty(uname) || switchAccount != -1 || SDK7477.isLoginSuccess){
                    switchMode(switchAccount != -1 ? switchAccount : SpUtil.getInt(context, "7477_enterMode", 1));
                }else {
                    position = LOGINAUTO;
                }
            }else{
                // With no account at all, the saved enter mode decides, defaulting to 1, which is
                // LOGINCHOOSE.
                switchMode(SpUtil.getInt(context, "7477_enterMode", 1));
            }
        }

        // The intent's extras bundle is changed in place with each case's extra values and then
        // handed to the fragment as its arguments.
        Bundle args = getIntent().getExtras();
        switch(position){
            case LOGINAUTO: {
                autoLoginFragment = new AutoLoginFragment();
                // Auto login gets the account chosen above under param1; it can be null only when
                // the intent itself asked for LOGINAUTO.
                args.putSerializable("param1", userInfo);
                autoLoginFragment.setArguments(args);
                fragment = autoLoginFragment;
                showFragment(autoLoginFragment, "LoginAutoFragment");
                break;
            }
            case DEVICE: {
                // DEVICE and TOURIST reuse AutoLoginFragment and differ only in the integer they
                // put under FMT_EXTRAS, 10 and 2.
                args.putInt(BaseActivity.FMT_EXTRAS, 10);
                autoLoginFragment = new AutoLoginFragment();
                autoLoginFragment.setArguments(args);
                fragment = autoLoginFragment;
                showFragment(autoLoginFragment, "LoginAutoFragment");
                break;
            }
            case TOURIST: {
                args.putInt(BaseActivity.FMT_EXTRAS, 2);
                autoLoginFragment = new AutoLoginFragment();
                autoLoginFragment.setArguments(args);
                fragment = autoLoginFragment;
                showFragment(autoLoginFragment, "LoginAutoFragment");
                break;
            }
            case LOGINCHOOSE: {
                loginSetFragment = new LoginSetFragment();
                loginSetFragment.setArguments(args);
                fragment = loginSetFragment;
                showFragment(loginSetFragment, "LoginSetFragment");
                break;
            }
            case LOGINPHONE: {
                // One LoginFragment class serves phone and username login, and here FMT_EXTRAS is
                // a boolean: false for phone, true for username.
                args.putBoolean(BaseActivity.FMT_EXTRAS, false);
                loginFragment = new LoginFragment();
                loginFragment.setArguments(args);
                fragment = loginFragment;
                showFragment(loginFragment, "LoginFragment");
                break;
            }
            case LOGINUNAME: {
                args.putBoolean(BaseActivity.FMT_EXTRAS, true);
                loginFragment = new LoginFragment();
                loginFragment.setArguments(args);
                fragment = loginFragment;
                showFragment(loginFragment, "LoginFragment");
                break;
            }
            case REGISTER: {
                registerFragment = new RegisterFragment();
                registerFragment.setArguments(args);
                fragment = registerFragment;
                showFragment(registerFragment, "RegisterFragment");
                break;
            }
            case GAMELIST:
                break;
            default:
                break;
        }
    }

    private UserInfo getLocalAccount(){
        // Calls the provider's search_account method through ContentResolver.call. A null bundle,
        // or any exception such as a missing provider, makes the method return null.
        Uri CONTENT_URI = Uri.parse("content://com.lanrenia.mgame.sdkcontentprovider/UserInfo");
        ContentResolver resolver = context.getContentResolver();
        try {
            Bundle account = resolver.call(CONTENT_URI,"search_account", null,null);
            if(account != null){
                UserInfo info = new UserInfo();
                info.setUsername(account.getString("username"));
                info.setPrinfo(account.getString("prinfo"));
                info.setAccessToken(account.getString("accessToken"));
                info.setPhone(account.getString("phone"));
                // Bundle.getInt returns 0 when accountType is absent.
                info.setAccountType(account.getInt("accountType"));
                return info;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 模式切换
     */
    private void switchMode(int mode) {
        // Maps saved modes 0 to 3 to TOURIST, LOGINCHOOSE, LOGINUNAME and LOGINPHONE. Any other
        // value leaves position as it was, so from -1 no fragment is shown.
        if(mode == 0) {
            this.position = TOURIST;
        }else if(mode == 1) {
            this.position = LOGINCHOOSE;
        } else if (mode == 2) {
            this.position = LOGINUNAME;
        } else if(mode == 3) {
            this.position = LOGINPHONE;
        }
    }
    
    private void showFragment(BaseFragment fragment, String name){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction t = manager.beginTransaction();
        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Removing an existing fragment with the same tag in the same transaction keeps at most
        // one instance per tag in the container.
        Fragment fmt = manager.findFragmentByTag(name);
        if(fmt != null) t.remove(fmt);
        t.add(R.id.sdk7477_fl_container, fragment, name);
        // commit throws if called after the activity saved its state; here it runs only from
        // onCreate.
        t.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is consumed unless the current fragment's getBackPressed returns true, and only
        // then does the default back handling run. Other keys go straight to the default handler.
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
        // The hosted fragment receives results before the superclass handles them, including
        // results for activities started through this activity.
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
        super.onConfigurationChanged(newConfig);
    }

}
