/*
 * Base class for the SDK's fragment-hosting activities. It defines the intent extra keys that
 * subclasses read in onCreate and keeps the activity itself in context. It registers each instance
 * with ActivityTracker from creation until destruction and reports resume and pause to
 * StatsPlugin. Subclasses fill position and cancelable from the intent and keep the fragment they
 * show in fragment, so their key and result handling can reach it.
 */
package com.obsalio.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obsalio.api.SDK7477;
import com.obsalio.app.fragment.BaseFragment;
import com.obsalio.data.UserInfo;
import com.obsalio.stats.StatsPlugin;
import com.obsalio.util.ActivityTracker;
import com.obsalio.util.FocusUtil;

public abstract class BaseActivity extends FragmentActivity {
    public final static String TITLE = "KEY_TITLE";
    public final static String POSITION = "KEY_POSITION";
    public final static String CANCELABLE = "KEY_CANCELABLE";
    public final static String THEME = "KEY_THEME";
    public final static String SHOW_TITLE_BAR = "KEY_SHOW_TITLE_BAR";
    public final static String FMT_EXTRAS = "KEY_FMT_EXTRAS";
    public final static String ORIENTATION = "KEY_ORIENTATION";



    /**
     * Set to this only in onCreate, so it is null until a subclass has called super.onCreate.
     */
    protected Context context;
    protected BaseFragment fragment;

    protected int position;
    /**
     * Starts as true, and subclasses overwrite it from the CANCELABLE extra before calling
     * setFinishOnTouchOutside.
     */
    protected boolean cancelable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Paired with the remove in onDestroy, so the tracker holds an activity only while it is
        // alive.
        ActivityTracker.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsPlugin.getInstance().onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatsPlugin.getInstance().onPause(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a gain of focus is passed on, and losing focus does nothing here.
        if (hasFocus){
            FocusUtil.onFocusGained(this);
        }
    }

    protected UserInfo getUserInfo(){
        return SDK7477.getUserInfo();
    }

}
