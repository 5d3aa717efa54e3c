/*
 * Shows a follow-us screen: a header with the left logo, a close icon and the title, plus a follow
 * image and a follow button whose clicks are only logged. Failures reach the user through the
 * Handler made in the constructor, whose FollowUsHandlerCallback receives the messages.
 * sendNetwork checks connectivity first: when offline it shows a toast and posts a failWhat
 * message, otherwise it may show a loading dialog. onRequestFail removes that loading and posts
 * the same kind of message, while onRequestSuccess only removes it.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.CallbackListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

public class FollowUsFragment extends BaseFragment {

    private final Logger logger = Logger.getInstance();

    private ImageView followImage;

    private Button followButton;

    private final int successWhat = 1000;

    /**
     * Tags every message this fragment posts to handler, both in the offline branch of sendNetwork
     * and in onRequestFail.
     */
    private final int failWhat = 1001;

    private Handler handler;

    CallbackListener<String> callbackListener;

    public FollowUsFragment() {
        // Made in the constructor so the handler exists before any lifecycle or request callback
        // runs; it binds to the Looper of the thread that constructs the fragment.
        this.handler = new Handler(new FollowUsHandlerCallback(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initVariables() {
        // The listener is read from the static SDK7477 field once, when initVariables runs, so a
        // later reassignment of that field is not seen here.
        this.callbackListener = SDK7477.mExitAppListener;
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the view lookups run only while mContentView is null; later calls return
        // the cached view, so the click listeners are not attached again.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_followus, container, false);

            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_follow));

            followImage = (ImageView) findViewById(R.id.sdk7477_followus_img);
            followButton = (Button) findViewById(R.id.sdk7477_followus_option);
            followButton.setOnClickListener(this);
        }

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean getBackPressed() {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // super.onClick gets every click, including those from the close and help icons registered
        // in initContentView; this override only adds a log line for the follow button.
        super.onClick(v);
        if (v == followButton) {
            logger.info("Follow Us");
        }
    }

    @Override
    public void sendNetwork(String url, String msg, String... params) {
        // When offline, the toast and a failWhat message carry the same text, so the handler sees
        // this case just as it sees onRequestFail.
        if (NetworkUtil.isNetworkUnavailable(mContext.getApplicationContext())) {
            ToastUtil.show(mContext, getString(R.string.sdk7477_network_exception));
            Message message = handler.obtainMessage();
            message.obj = getString(R.string.sdk7477_network_exception);
            message.what = failWhat;
            handler.sendMessage(message);
        } else {
            // The loading dialog appears only when Util.notEmpty accepts msg, and cancelling it
            // goes through DismissOnCancelListener.
            if (Util.notEmpty(msg)) {
                showLoading(msg, new DismissOnCancelListener(this));
            }
        }
    }

    @Override
    public void onRequestSuccess(String url, Object result) {
        super.onRequestSuccess(url, result);
        // On success the loading is removed and nothing is posted to handler.
        removeLoading();
    }

    @Override
    public void onRequestFail(String url, Throwable error) {
        super.onRequestFail(url, error);
        removeLoading();
        Message message = handler.obtainMessage();
        // Throwable.getMessage can return null, so the posted obj may be null.
        message.obj = error.getMessage();
        message.what = failWhat;
        handler.sendMessage(message);
    }
}
