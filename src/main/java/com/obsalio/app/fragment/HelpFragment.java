/*
 * Customer-service screen that lists phone, QQ, WeChat and time rows and the SDK version, with
 * every row and the version text clicking into onClick. Tapping the phone row opens a confirm
 * dialog whose OK button, through ConfirmCallListener, places the call either directly or after
 * the CALL_PHONE runtime permission is granted. The QQ and WeChat rows copy an id to the clipboard
 * and show a toast; the time row only logs. Tapping the version text ten times in one resumed
 * period opens an app info dialog whose copy button, through CopyAppInfoListener, copies the shown
 * text.
 */
package com.obsalio.app.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.dialog.WarnDialog;
import com.obsalio.util.ApkInstallUtil;
import com.obsalio.util.ClipUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;

/**
 * 联系客服
 */
public class HelpFragment extends BaseFragment {
    final Logger logger = Logger.getInstance();

    private final int pageType = 1;

    private TextView versionText;
    /**
     * Its displayed text is the number that callPhone dials.
     */
    private TextView callPhoneText;
    /**
     * Its displayed text is what the QQ row copies; the WeChat row copies a string resource
     * instead.
     */
    private TextView qqText;
    private TextView wechatText;
    private TextView timeText;

    private LinearLayout callPhoneLayout;
    private LinearLayout qqLayout;
    private LinearLayout wechatLayout;
    private LinearLayout timeLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initVariables() {

    }

    /**
     * Counts taps on the version text since the last resume or the last info dialog; showAppInfo
     * runs on exactly the tenth.
     */
    private int clickCount = 0;

    @Override
    protected View initContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle instance) {
        // Views are looked up and listeners set only on the first creation; later calls return the
        // same cached view.
        if (mContentView == null) {
            mContentView = inflater.inflate(
                    R.layout.sdk7477_fmt_help,
                    container,
                    false);
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_floatmenu_contactcustomerservice));

            callPhoneText = (TextView) findViewById(R.id.sdk7477_cusmser_tv_callphone);
            callPhoneLayout = (LinearLayout) findViewById(R.id.sdk7477_cusmser_ll_callphone);
            callPhoneLayout.setOnClickListener(this);
            qqText = (TextView) findViewById(R.id.sdk7477_cusmser_tv_qq);
            qqLayout = (LinearLayout) findViewById(R.id.sdk7477_cusmser_ll_qq);
            qqLayout.setOnClickListener(this);
            wechatText = (TextView) findViewById(R.id.sdk7477_cusmser_tv_wechat);
            wechatLayout = (LinearLayout) findViewById(R.id.sdk7477_cusmser_ll_wechat);
            wechatLayout.setOnClickListener(this);
            timeText = (TextView) findViewById(R.id.sdk7477_cusmser_tv_time);
            timeLayout = (LinearLayout) findViewById(R.id.sdk7477_cusmser_ll_time);
            timeLayout.setOnClickListener(this);
            versionText = (TextView) findViewById(R.id.sdk7477_cusmser_tv_version);
            // The label is a resource prefix followed by SDK7477.VERSION_NAME, and taps on it feed
            // clickCount.
            versionText.setText(getString(R.string.sdk7477_newest_version) + SDK7477.VERSION_NAME);
            versionText.setOnClickListener(this);
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each new visit starts the tap count over, so the ten taps must all happen within one
        // resumed period.
        clickCount = 0;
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
    public void onClick(View view) {
        super.onClick(view);
        if (view == callPhoneLayout) {
            // No call is placed here; the dialog's OK goes through ConfirmCallListener, and cancel
            // only dismisses.
            WarnDialog dialog = new WarnDialog(mContext);
            dialog.setTitleText(mContext.getString(R.string.sdk7477_tips));
            dialog.setMessage(mContext.getString(R.string.sdk7477_call_phone));
            dialog.setOkListener(new ConfirmCallListener(this));
            dialog.setCancelListener(new CancelListener(this));

            dialog.show();
        } else if (view == qqLayout) {
            String qq = qqText.getText().toString();
            ClipUtil.copy(mContext, qq);
            ToastUtil.show(mContext, R.string.sdk7477_copy_to_clipboard);
            // Reads the clipboard back and logs it at debug level.
            logger.debug(ClipUtil.getClipText(mContext));
        } else if (view == wechatLayout) {
            String wechat = getString(R.string.sdk7477_wechat_id);
            ClipUtil.copy(mContext, wechat);
            ToastUtil.show(mContext, R.string.sdk7477_copy_to_clipboard);
            logger.debug(ClipUtil.getClipText(mContext));
        } else if (view == timeLayout) {
            String time = timeText.getText().toString();
            logger.debug(time);
        } else if (view == versionText) {
            clickCount++;
            // Example: the tenth tap calls showAppInfo, which resets the count to 0, so the
            // twentieth tap shows the dialog again.
            if (clickCount == 10) {
                showAppInfo();
            }
        }
    }

    /**
     * Dials straight away with ACTION_CALL, which needs the CALL_PHONE permission, using the text
     * of the phone view. It is reached from ConfirmCallListener below Marshmallow, from
     * checkCallPermissionAndCall when the permission is already granted, and from
     * onRequestPermissionsResult after a grant.
     */
    final void callPhone() {
        String phone = callPhoneText.getText().toString();
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    public void showAppInfo() {
        WarnDialog dialog = new WarnDialog(mContext);
        dialog.setTitleText(mContext.getString(R.string.sdk7477_tips));
        // Builds one "label: value" line per item, with app facts from ApkInstallUtil and the
        // package and SDK facts from SDK7477; CopyAppInfoListener copies exactly this text.
        String appInfo = "App Name: " + ApkInstallUtil.getAppName(mContext)
                + "\nApp PackageName: " + mContext.getPackageName()
                + "\nApp Certificate fingerprint MD5: " + ApkInstallUtil.getSignatureMd5(mContext, mContext.getPackageName())
                + "\nApp Version Code: " + ApkInstallUtil.getVersionCode(mContext)
                + "\nApp Version Name: " + ApkInstallUtil.getVersionName(mContext)
                + "\n7477SDK Version Code: " + SDK7477.VERSION_CODE
                + "\n7477SDK Version Name: " + SDK7477.VERSION_NAME
                + "\n7477SDK Debug Status: " + SDK7477.getDebug()
                + "\n7477SDK AppId: " + SDK7477.getInstance().getAppId(mContext)
                + "\n7477SDK AppKey: " + SDK7477.getInstance().getAppKey(mContext)
                + "\n7477SDK TgKey: " + SDK7477.getInstance().getTGKey(mContext)
                + "\n7477SDK ServerId: " + SDK7477.getInstance().getServerId()
                + "\n7477SDK Channel: " + SDK7477.getInstance().getChannel(mContext);

        dialog.setMessage(appInfo);
        dialog.setOkText(getString(android.R.string.ok));
        // The cancel slot is relabelled as copy, and its listener copies the message as well as
        // closing the dialog.
        dialog.setCancelText(R.string.sdk7477_copy);
        dialog.setCancelListener(new CopyAppInfoListener(this, dialog));
        dialog.setCancelable(true);
        // Shown through the base fragment under the tag TipsDialog; the count is then reset so
        // that another ten taps are needed.
        showDialogFragment(dialog, "TipsDialog");
        clickCount = 0;
    }

    /**
     * This request code ties the CALL_PHONE request to its answer in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @TargetApi(23)
    final void checkCallPermissionAndCall() {
        // Context.checkSelfPermission exists from API 23, which is why this method carries
        // TargetApi and ConfirmCallListener checks the version first.
        int permissionCheck = mContext.checkSelfPermission(Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // When the rationale should be shown, a toast asks the user to grant the permission,
            // but the request is made either way.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                ToastUtil.showText(mContext, "Please grant the permission this time");
            }
            requestPermissions(
                    new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty result array, as happens when the request is interrupted, counts as a
                // denial and only logs a warning.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    logger.warn("not permission call_phone");
                }
        }
    }
}
