/*
 * Drives SDK start-up from a fragment. Creating its view enqueues four server requests (upgrade,
 * SDK status, switch settings and ads), starts the analytics agent and writes two preference
 * values. Each request gets a Message from mHandler plus a callback that fills and sends it.
 * InitHandlerCallback counts every message and, at the fourth, finishes the activity and notifies
 * the init listener. The upgrade message can arrive late: if an update exists, it is posted only
 * after the user cancels, the download screen returns, the no-storage warning is dismissed or the
 * storage permission is denied.
 */
package com.obsalio.app.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.UpgradeDialog;
import com.obsalio.app.dialog.WarnDialog;
import com.obsalio.bean.UpdateBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.BuildUtil;
import com.obsalio.util.DateUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.SdcardChecker;
import com.obsalio.util.SpUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.ConfigNotifier;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs SDK start-up: fires the config, switch, upgrade and bulletin requests, then reports init complete
 * once the handler has counted TOTALITEM messages.
 */
public class InitFragment extends BaseFragment {

    public static final String TAG = "InitFragment";

    final Logger mLog = Logger.getInstance();

    /**
     * Set by the upgrade callback on ret 0 and handed to the download screen by downApk; null
     * until an update has been reported.
     */
    UpdateBean mUpInfo = null;
    /**
     * Four because each of the four requests leads to one handler message. Completion checks for
     * equality, so any message beyond the fourth never triggers it again.
     */
    int TOTALITEM = 4;
    /**
     * Incremented by the handler for every message, success or error; nothing in this class resets
     * it.
     */
    int mCurItem = 0;
    /**
     * The callbacks and InitHandlerCallback use 1000 and 1001 as literals, so these constants and
     * those literals must change together.
     */
    private final int HANDLER_SUCCESS = 1000;
    private final int HANDLER_ERROR = 1001;
    /**
     * Handler(Callback) binds to the Looper of the thread that builds the fragment, so all
     * counting happens there one message at a time, whichever thread posts.
     */
    Handler mHandler = new Handler(new InitHandlerCallback(this));

    @Override
    protected void initVariables() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The four requests are enqueued together and their callbacks may post in any order, so
        // no step may depend on another finishing first.
        requestUpgradeInfo();
        requestConfig();
        requestFCMSwitch();
        requestAdsInfo();
        initAnalysis();
        // Both keys are overwritten on every start-up, before any request has answered.
        SpUtil.put(mContext, "7477_restartAppToSwitchAccount", -1);
        SpUtil.put(mContext, "7477_tsSafetyTips", System.currentTimeMillis());
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reads the app id, key and channel from SDK7477, plus the stored oaid (an empty string if
     * none was saved), then starts the analytics agent. Its ConfigNotifier does nothing, so
     * analytics never posts to mHandler and does not count toward the four init messages.
     */
    private void initAnalysis() {
        final String appId = SDK7477.getInstance().getAppId(mContext);  //应用的AppID
        final String key = SDK7477.getInstance().getTGKey(mContext);
        final String channel = SDK7477.getInstance().getChannel(mContext);  //渠道号
        final String oaid = SpUtil.getString(getContext(), "7477_toutiao_oaid", "");

        AnalyAgent.setDeubg(ApiConfig.debug);
        AnalyAgent.onLauncherCreate(mContext, oaid);
        AnalyAgent.startWithConfigure(new AnalyAgent.AnalyConfig(this, appId, key, channel, 101, 6, true),
                new ConfigNotifier() {
                    @Override
                    public void onFinish(int code, String msg) {
                    }
                }
        );
    }

    @TargetApi(Build.VERSION_CODES.M)
    final boolean requestStoragePermissions(int requestCode) {
        if (BuildUtil.isMarshmallowOrLater() && mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtil.show(mContext, "Please grant the permission this time");
            }
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 6 is passed straight to the analytics agent. Request code 4 decides whether
        // the upgrade download can proceed.
        switch (requestCode) {
            case 6:
                AnalyAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 4:
                // An empty grantResults, as from a cancelled request, falls into the denial
                // branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // ApiConfig is initialised for this package before downApk opens the download
                    // screen.
                    ApiConfig.getInstance().init(mContext, mContext.getPackageName());
                    downApk();
                } else {
                    //读写内存
                    Message msg = mHandler.obtainMessage();
                    // A denial still posts 1000, so the upgrade step counts as done and init can
                    // complete without downloading.
                    msg.obj = "requestUpgradeInfo,not permission read write storage";
                    msg.what = HANDLER_SUCCESS;
                    mHandler.sendMessage(msg);
                }
                break;
        }
    }

    /**
     * 请求开关接口
     */
    private void requestConfig() {
        Message msg = mHandler.obtainMessage();
        Map<String, String> map = new HashMap<>();
        map.put("appid", SDK7477.getInstance().getAppId(mContext));// 应用id
        map.put("ts", System.currentTimeMillis() + "");// 时间戳
        // The sign is computed over appid and ts and put last, so the map handed to getSign does
        // not yet contain it.
        map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext)));// 签名
        mHttpService.getSdkstatus(map).enqueue(new InitConfigCallback(this, msg));
    }

    /**
     * 请求防沉迷接口
     */
    private void requestFCMSwitch() {
        Message msg = mHandler.obtainMessage();
        Map<String, String> map = new HashMap<>();
        map.put("appid", SDK7477.getInstance().getAppId(mContext));// 应用id
        // Unlike the other three requests, this one carries no ts or sign.
        map.put("plateform", "android");
        mHttpService.FCMSwitch(map).enqueue(new InitFCMSwitchCallback(this, msg));
    }

    private void requestUpgradeInfo() {
        Message msg = mHandler.obtainMessage();
        Map<String, String> map = new HashMap<>();
        map.put("appid", SDK7477.getInstance().getAppId(mContext));// 应用id
        map.put("ts", System.currentTimeMillis() + "");// 时间戳
        map.put("versionCode", Util.getVersionCode(mContext) + "");// 版本号
        // Only appid and ts are named for signing even though versionCode is already in the map.
        // The channel is added after getSign runs, so it is not in the map at that point.
        String[] keys = {"appid", "ts"};
        map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext), keys));//签名
        map.put("channel", SDK7477.getInstance().getChannel(mContext));//渠道号
        mHttpService.getUpgradeInfo(map).enqueue(new InitUpgradeCallback(this, msg));
    }

    private void requestAdsInfo() {
        Message msg = mHandler.obtainMessage();
        Map<String, String> map = new HashMap<>();
        map.put("appid", SDK7477.getInstance().getAppId(mContext));// 应用id
        map.put("webid", ApiConfig.getInstance().versionCode);
        map.put("type", ApiConfig.getInstance().phoneCode);
        map.put("ts", System.currentTimeMillis() + "");// 时间戳
        // Added after appid, webid, type and ts, so getSign receives all four.
        map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext)));// 签名
        mHttpService.getAdsInfo(map).enqueue(new InitAdsCallback(this, msg));
    }

    /**
     * When the network is unavailable, shows a toast, posts a 1001 message and returns false. That
     * message is counted like any init message. Returns true otherwise.
     */
    private boolean checkNetworkStatus() {
        if (NetworkUtil.isNetworkUnavailable(mContext.getApplicationContext())) {
            ToastUtil.show(mContext, getString(R.string.sdk7477_network_exception));
            Message msg = mHandler.obtainMessage();
            msg.obj = getString(R.string.sdk7477_network_exception);
            msg.what = HANDLER_ERROR;
            mHandler.sendMessage(msg);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestSuccess(String what, Object data) {
        super.onRequestSuccess(what, data);
        // Both outcomes remove the loading indicator after the base class has handled the result.
        removeLoading();
    }

    @Override
    public void onRequestFail(String what, Throwable t) {
        super.onRequestFail(what, t);
        removeLoading();
    }

    /**
     * Fills an upgrade dialog from the server's UpdateBean and shows it as a dialog fragment.
     * While the dialog is open the upgrade message has not been posted, so init waits on the
     * user's choice.
     */
    final void showNoticeDialog(UpdateBean entity) {
        UpgradeDialog dialog = new UpgradeDialog(mContext);
        dialog.setVersion(entity.getVersionName());
        dialog.setSize(entity.getFileSize());
        // The raw update time is formatted by DateUtil before display.
        dialog.setUpdateTime(DateUtil.format(entity.getUpdateTime()));
        dialog.setMessage(entity.getUpdateContent());
        dialog.setForceUpdate(entity.isForceUpdate());
        dialog.setOkListener(new OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // OK downloads the update, forced or not.
                d.dismiss();
                downApk();
            }
        });
        // Cancel (offered only for an update that is not forced) posts success, and init
        // continues without upgrading.
        dialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                //不升级
                d.dismiss();
                Message msg = mHandler.obtainMessage();
                msg.obj = "requesetUpgradeInfo," + "需要升级,但是用户已经取消升级!";
                msg.what = HANDLER_SUCCESS;
                mHandler.sendMessage(msg);
            }
        });
        showDialogFragment(dialog, "InitFragment");
    }

    /**
     * With storage present, opens SDKActivity on its download position carrying mUpInfo, with
     * request code 5. Without storage, shows a warning whose OK posts 1000, so init finishes
     * without the update.
     */
    final void downApk() {
        if (SdcardChecker.hasSdcard(mContext)) {
            Intent intent = new Intent(mContext, SDKActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("KEY_FMT_EXTRAS", mUpInfo);
            intent.putExtras(extras);
            // The download screen opens non-cancelable at DOWNLOAD, and its result returns to
            // onActivityResult.
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.DOWNLOAD);
            startActivityForResult(intent, 5);
        } else {
            WarnDialog warnDialog = new WarnDialog(mContext);
            warnDialog.setTitleText(mContext.getString(R.string.sdk7477_warn));
            warnDialog.setMessage(mContext.getString(R.string.sdk7477_no_sdcard));
            warnDialog.setOkListener(new OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                    Message msg = mHandler.obtainMessage();
                    msg.obj = "requestUpgradeInfo,onActivityResult";
                    msg.what = HANDLER_SUCCESS;
                    mHandler.sendMessage(msg);
                }
            });
            warnDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLog.debug(this);
        // Only a resultCode of 5 posts the upgrade step's success message; any other result code
        // posts nothing here.
        if (resultCode == 5) {
            Message msg = mHandler.obtainMessage();
            msg.obj = "requestUpgradeInfo,onActivityResult";
            msg.what = HANDLER_SUCCESS;
            mHandler.sendMessage(msg);
        }
    }

}
