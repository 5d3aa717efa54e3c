/*
 * Checks a payment request through an ordered series of gates and then opens the payment-method
 * screen. The gates are plugin initialisation, a main-thread call, manifest permissions, mandatory
 * fields, the channel sub-package, the client apps and the native library. Results of several
 * gates are remembered in the MessageCache singleton, so later calls skip checks that have already
 * passed. The request is kept both in the inherited requestParams field and in that cache.
 * verifyPayRequest must succeed before startPayMethodActivity, because it is what sets
 * GlobalConfig.context and requestParams. Each failure returns false after showing a dialog,
 * reporting an error code to the merchant, or both.
 */
package com.bramelio.plugin.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.bramelio.plugin.base.BasePluginApi;
import com.bramelio.plugin.collect.device.DeviceInfoCollector;
import com.bramelio.plugin.conf.GlobalConfig;
import com.bramelio.plugin.conf.code.TRANS_TYPE;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.core.checker.ClientInstallChecker;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.loader.SoLibraryLoader;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.pack.IPPackDataManager;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.manager.route.dto.RequestParams;
import com.bramelio.plugin.presenter.PayMethodActivity;
import com.bramelio.plugin.utils.MessageDialogBuilder;
import com.bramelio.plugin.utils.PayInfoParser;
import com.bramelio.plugin.utils.StringUtils;

/**
 * Final subclass of BasePluginApi whose only working state is the requestParams field inherited
 * from the base class, which both public methods read.
 */
public final class PayRequestValidator
        extends BasePluginApi {

    /**
     * Returns true only when every gate passes; pRequestParams may be a raw request string, which
     * is parsed, or a RequestParams object, which is used as is.
     */
    public final boolean verifyPayRequest(Context pContext, Object pRequestParams) {
        ClientInstallChecker lClientInstallChecker = ClientInstallChecker.getInstance();
        MessageCache lMessageCache = MessageCache.getInstance();
        lMessageCache.clearAll();
        // The context is stored before any check so that every failure dialog below can be built
        // from GlobalConfig.context.
        GlobalConfig.context = pContext;
        if (!lMessageCache.isInited()) {
            Log.e("bramelio", "未进行插件初始化");
            return false;
        }
        LogUtils.d("已完成插件初始化方法");
        // The thread test runs only until a call has passed it; the caller's thread name is
        // compared with "main" ignoring case, and a failure leaves the flag false so the next call
        // tests again.
        if (!lMessageCache.isMainThread()) {
            boolean isCalledByMainThread = Thread.currentThread().getName().equalsIgnoreCase("main");
            if (!isCalledByMainThread) {
                new MessageDialogBuilder(GlobalConfig.context).setMessage("请传入请在主线程调用插件").setType(1).create().show();
                LogUtils.w("主线程调用验证失败");
                lMessageCache.setMainThreadFlag(false);
                return false;
            } else {
                LogUtils.d("主线程调用验证成功");
                lMessageCache.setMainThreadFlag(true);
            }
        }

        // Permissions use the same caching as the thread test: ClientInstallChecker is asked only
        // until one call finds them all present.
        if (!lMessageCache.isAddAllPermission()) {
            if (!lClientInstallChecker.hasAllPermissions(pContext)) {
                new MessageDialogBuilder(GlobalConfig.context).setMessage("请传入请在AndroidManifest中添加所需权限").setType(1).create().show();
                LogUtils.w("权限验证校验失败");
                lMessageCache.setAddAllPermissionFlag(false);
                return false;
            } else {
                LogUtils.d("权限验证校验成功");
                lMessageCache.setAddAllPermissionFlag(true);
            }
        }

        // In pre-sign mode the fields are not inspected one by one; the cache's
        // isAddMustRequestParams flag alone decides.
        if (lMessageCache.isUsePreSignTools() && !lMessageCache.isAddMustRequestParams()) {
            new MessageDialogBuilder(GlobalConfig.context).setMessage("请传入必传参数后重试").setType(1).create().show();
            LogUtils.w("必填参数验证失败");
            return false;
        }

        LogUtils.d("必填参数验证成功");
        // A string counts as parsed only if the parser returns an object whose mhtOrderAmt is not
        // blank, so a string yielding every field except an empty amount is rejected here.
        if (pRequestParams instanceof String) {
            super.requestParams = PayInfoParser.parseRequestParams(((String) pRequestParams));
            if (super.requestParams != null && !StringUtils.isBlank(super.requestParams.mhtOrderAmt)) {
                LogUtils.d("请求串转换成功");
            } else {
                new MessageDialogBuilder(GlobalConfig.context).setMessage("支付信息解析失败").setType(1).create().show();
                LogUtils.w("请求串转换失败");
                return false;
            }
        }
        // For an argument of any other type neither branch runs, and the value already held in
        // requestParams is the one checked below.
        if (pRequestParams instanceof RequestParams) {
            super.requestParams = ((RequestParams) pRequestParams);
        }
        // Without pre-signing, every mandatory order field must be supplied
        if (!lMessageCache.isUsePreSignTools()
                && (StringUtils.isBlank(super.requestParams.appId) || StringUtils.isBlank(super.requestParams.mhtOrderNo)
                || StringUtils.isBlank(super.requestParams.mhtOrderName) || StringUtils.isBlank(super.requestParams.mhtOrderType)
                || StringUtils.isBlank(super.requestParams.mhtCurrencyType) || StringUtils.isBlank(super.requestParams.mhtOrderAmt)
                || StringUtils.isBlank(super.requestParams.mhtOrderDetail) || StringUtils.isBlank(super.requestParams.mhtOrderStartTime)
                || StringUtils.isBlank(super.requestParams.notifyUrl) || StringUtils.isBlank(super.requestParams.mhtCharset))) {
            new MessageDialogBuilder(GlobalConfig.context).setMessage("请传入必传参数后重试").setType(1).create().show();
            return false;
        } else {
            // The request is cached before the channel checks, so it stays in the cache even when
            // a later gate fails.
            lMessageCache.setRequestParams(super.requestParams);
            if ("13".equals(super.requestParams.payChannelType)) {
                PackageManager lPackageManager = pContext.getPackageManager();
                Intent lIntent = lPackageManager.getLaunchIntentForPackage("com.tencent.mm");
            }

            // Device info is collected and packed with appId and payChannelType only while the
            // cache holds none, so later calls reuse the values from the first request that
            // reached this point.
            if (lMessageCache.getDeviceInfo() == null) {
                String appId = super.requestParams.appId;
                String payChannelType = super.requestParams.payChannelType;
                DeviceInfoCollector lDeviceInfoCollector = new DeviceInfoCollector();
                lMessageCache.setDeviceInfo(IPPackDataManager.packToSdkInfoJson(appId, payChannelType, lDeviceInfoCollector.collectDeviceInfo(pContext)));
            }

            // The sub-package for the requested channel must be present; otherwise the merchant
            // receives PE012 after the dialog at the end of this method.
            if (ClientInstallChecker.isChannelPackageAdded(super.requestParams.payChannelType)) {
                String payChannelType = super.requestParams.payChannelType;
                if (ClientInstallChecker.hasViewPackage() || !StringUtils.isBlank(super.requestParams.payChannelType)) {
                    // A missing client fails the request only when isCheckClient is on and the
                    // channel is one of the two listed TRANS_TYPE codes. For a blank channel the
                    // installed flag is set false and checking goes on. Any other channel
                    // continues without changing the flag.
                    if (!ClientInstallChecker.isWechatInstalled(GlobalConfig.context) && lMessageCache.isCheckClient()) {
                        if (TRANS_TYPE.WECHAT_WAPORBANK_PAY.getCode().equals(super.requestParams.payChannelType) || TRANS_TYPE.WECHAT_PLUGIN_PAY.getCode().equals(super.requestParams.payChannelType)) {
                            MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE007.name(), BRAMELIO_ERROR_CODE.PE007.getErrorMsg());
                            LogUtils.w("微信客户端未安装");
                            lMessageCache.setWechatInstalledFlag(false);
                            return false;
                        }

                        if (StringUtils.isBlank(super.requestParams.payChannelType)) {
                            lMessageCache.setWechatInstalledFlag(false);
                        }
                    } else {
                        LogUtils.w("微信客户端已安装");
                        lMessageCache.setWechatInstalledFlag(true);
                    }

                    lMessageCache.setWechatPaySupportVersionFlag(true);
                    // This gate mirrors the one above but applies only to the QQ_PAY code, and it
                    // shows a dialog before reporting PE007.
                    if (!ClientInstallChecker.isQqInstalled(pContext) && lMessageCache.isCheckClient()) {
                        if (TRANS_TYPE.QQ_PAY.getCode().equals(super.requestParams.payChannelType)) {
                            new MessageDialogBuilder(GlobalConfig.context).setMessage("QQ客户端未安装").setType(1).create().show();
                            MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE007.name(), BRAMELIO_ERROR_CODE.PE007.getErrorMsg());
                            lMessageCache.setQqPayInstalledFlag(false);
                            return false;
                        }

                        if (StringUtils.isBlank(super.requestParams.payChannelType)) {
                            lMessageCache.setQqPayInstalledFlag(false);
                        }
                    } else {
                        lMessageCache.setQqPayInstalledFlag(true);
                    }

                    lMessageCache.setQqPaySupportVersionFlag(true);
                    lMessageCache.setWechatPluginPaySupportVersionFlag(true);
                    // The native library is loaded at most once per cached state; when the cache
                    // already records it as loaded, loading is skipped and the flag is set true
                    // again below.
                    if (!lMessageCache.isSoLibraryLoaded()) {
                        SoLibraryLoader.loadLibrary();
                        boolean lIsSoLibLoaded = SoLibraryLoader.isLibraryLoaded();
                        if (!lIsSoLibLoaded) {
                            new MessageDialogBuilder(GlobalConfig.context).setMessage("加载动态库失败").setType(1).create().show();
                            lMessageCache.setSoLibraryLoaded(false);
                            return false;
                        }
                    }

                    lMessageCache.setSoLibraryLoaded(true);
                    LogUtils.d("校验通过");
                    LogUtils.d(super.requestParams);
                    lMessageCache.setRequestParams(super.requestParams);
                    return true;
                }

                // Reached only when there is no view package and the channel identifier is blank;
                // the merchant is told PE013.
                new MessageDialogBuilder(GlobalConfig.context).setMessage("请添加视图控件子包/或传入非空支付渠道标识").setType(1).create().show();
                MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE013.name(), BRAMELIO_ERROR_CODE.PE013.getErrorMsg());
                return false;
            }

            new MessageDialogBuilder(GlobalConfig.context).setMessage("未添加该支付渠道子包").setType(1).create().show();
            MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE012.name(), BRAMELIO_ERROR_CODE.PE012.getErrorMsg());
            LogUtils.w("未添加" + super.requestParams.payChannelType + "渠道子包");
            return false;
        }
    }

    /**
     * Hands the request from the last verifyPayRequest call to PayMethodActivity as a Serializable
     * under the key "PRE_SIGN_STR", started from GlobalConfig.context. Calling this first would
     * send whatever requestParams held before, possibly null.
     */
    public final void startPayMethodActivity() {
        RequestParams requestParams = super.requestParams;
        Intent lIntent = new Intent(GlobalConfig.context, PayMethodActivity.class);
        Bundle lBundle = new Bundle();
        lBundle.putSerializable("PRE_SIGN_STR", requestParams);
        lIntent.putExtras(lBundle);
        GlobalConfig.context.startActivity(lIntent);
    }

    /**
     * Required by BasePluginApi; this class ignores task messages.
     */
    @Override
    public final void modelCallBack(TaskMessage pTaskMessage) {
    }
}
