/*
 * Holds one lazily built Retrofit client for the base URL from ApiConfig and routes each request
 * by comparing the given url with the endpoint URLs in ApiConfig. executeGet and executePost pick
 * the matching HttpService call, enqueue it, and attach one of the small callback classes. Those
 * callbacks report back through RequestResultCallback with the caller's requestTag and log
 * failures through this object's Logger. The match is exact string equality, so a url that equals
 * no endpoint enqueues nothing and the caller's callback is never invoked.
 */
package com.obsalio.net.retrofit;

import java.util.Map;

import com.obsalio.bean.AdsBean;
import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.Logger;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings({"unused", "WeakerAccess"})
public class RetrofitUtils {
    public static final String TAG = "RetrofitUtils";
    // Set once by getInstance, then shared by every caller.
    private static RetrofitUtils instance;
    private HttpService httpService;
    // Package-visible so the callback classes in this package can log failures through it.
    final Logger mLog = Logger.getInstance();

    // Private so instances come only from getInstance. The base URL is read once here, and the
    // Gson converter turns JSON bodies into the bean types declared by HttpService.
    private RetrofitUtils() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.getInstance().baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        httpService = retrofit.create(HttpService.class);
    }

    // The first null check skips the lock once the instance exists. The second check, made under
    // the class lock, keeps two threads that both saw null from building two clients.
    public static RetrofitUtils getInstance() {
        if (null == instance) {
            synchronized (RetrofitUtils.class) {
                if (null == instance) {
                    instance = new RetrofitUtils();
                }
            }

        }
        return instance;
    }

    // Gives callers the HttpService itself, bypassing the url routing and null checks below.
    public HttpService getHttpServer() {
        return httpService;
    }

    public <T> void executeGet(String url, Map<String, String> params,
                               final RequestResultCallback callback, String requestTag) {
        // The checks run before any request is built, so a null callback, url or tag throws at
        // once on the caller's thread rather than later inside a network callback.
        if (callback == null) {
            throw new NullPointerException("RetrofitCallback Can not be null");
        }
        if (url == null) {
            throw new NullPointerException("url Can not be null");
        }
        if (requestTag == null) {
            throw new NullPointerException("requestTag Can not be null");
        }
        Call<ObjectBean<UpdateBean>> getUpgradeInfo;
        Call<ObjectBean<LoginBean>> userApi;
        Call<ObjectBean<DefaultBean>> defaultApi;
        Call<ArrayBean<GiftbagBean>> getGiftBag;
        Call<ObjectBean<AdsBean>> getAdsInfo;
        Call<ObjectBean<CfgBean>> getUMengKeyInfo;
        Call<ObjectBean<UserInfoBean>> getUserInfo;
        Call<ObjectBean<DefaultBean>> sendSmsCode;
        Call<ObjectBean<DefaultBean>> sendSmsByUser;
        Call<ObjectBean<DefaultBean>> checkSmsByUser;
        Call<ObjectBean<DefaultBean>> resetPwd;
        // Branches are tried in order and the first match wins. Each branch calls a different
        // HttpService method and attaches a callback typed for that method's response body.
        if (ApiConfig.getInstance().updateUrl.equals(url)) {
            getUpgradeInfo = httpService.getUpgradeInfo(params);
            getUpgradeInfo.enqueue(new UpgradeInfoCallback(this, callback, requestTag));
        } else if (ApiConfig.getInstance().umengAppKeyUrl.equals(url)) {
            getUMengKeyInfo = httpService.getUmengKey(params);
            getUMengKeyInfo.enqueue(new UmengKeyCallback(this, callback, requestTag));
        } else if (ApiConfig.getInstance().registerUrl.equals(url) || ApiConfig.getInstance().loginUrl.equals(url) || ApiConfig.getInstance().trialLoginUrl.equals(url)) {
            userApi = httpService.userApi(url, params);
            userApi.enqueue(new UserApiCallback(this, callback, requestTag));
        } else if (ApiConfig.getInstance().updatePwdUrl.equals(url) || ApiConfig.getInstance().updateUserInfoUrl.equals(url)) {
            defaultApi = httpService.defaultApi(url, params);
            defaultApi.enqueue(new DefaultApiCallback(this, callback, requestTag));
        } else if (ApiConfig.getInstance().membersIndexUrl.equals(url)) {
            getUserInfo = httpService.getUserInfo(params);
            getUserInfo.enqueue(new UserInfoCallback(this, callback, requestTag));
        } else if (ApiConfig.getInstance().getLibaoUrl.equals(url)) {
            getGiftBag = httpService.getGiftBag(params);
            getGiftBag.enqueue(new GiftBagCallback(this, callback, requestTag));
        } else if (ApiConfig.getInstance().rootPath.equals(url)) {
            getAdsInfo = httpService.getAdsInfo(params);
            getAdsInfo.enqueue(new AdsInfoCallback(this, callback, requestTag));
        } else if (ApiConfig.getInstance().sendMsmCodeUrl.equals(url)) {//发送验证码
            sendSmsCode = httpService.sendSMSCode(params);
            sendSmsCode.enqueue(new SendSmsCodeCallback(this, callback, requestTag));
        } else if (ApiConfig.getInstance().sendMsmCodeByUserUrl.equals(url)) {//用户中心发送验证码
            sendSmsByUser = httpService.sendSMSByUser(params);
            sendSmsByUser.enqueue(new SendSmsByUserCallback(this, callback, requestTag));
        } else if (ApiConfig.getInstance().checkMsmCodeByUserUrl.equals(url)) {//用户中心检测验证码是否正确
            checkSmsByUser = httpService.checkSMSByUser(params);
            checkSmsByUser.enqueue(new CheckSmsCallback(this, callback, requestTag));
        } else if (ApiConfig.getInstance().resetPwdUrl.equals(url)) {//重设密码
            resetPwd = httpService.resetPwd(params);
            resetPwd.enqueue(new ResetPwdCallback(this, callback, requestTag));
        }

    }

    // Runs the same null checks as executeGet in a different order, so when several arguments are
    // null the reported one can differ.
    public void executePost(String url, Map<String, String> params,
                            final RequestResultCallback callback, String requestTag) {
        if (requestTag == null) {
            throw new NullPointerException("requestTag Can not be null");
        }
        if (callback == null) {
            throw new NullPointerException("RetrofitCallback Can not be null");
        }
        if (url == null) {
            throw new NullPointerException("url Can not be null");
        }
        Call<ObjectBean<OrderInfoBean>> sdkPay;

        // Only this url is handled for POST. Its result is parsed as ObjectBean<OrderInfoBean> and
        // reported through PayCallback, and any other url does nothing.
        if (ApiConfig.getInstance().pathOnlyUrl.equals(url)) {
            sdkPay = httpService.sdkPay(params);
            sdkPay.enqueue(new PayCallback(this, callback, requestTag));
        }
    }

    /**
     * 请求结果的回调
     */
    public interface RequestResultCallback {
        /**
         * response is the parsed body, typed as Object so one interface serves every request; the
         * receiver has to cast it to the type for that request.
         */
        void onRequestSuccess(String requestTag, Object response);

        /**
         * Receives both transport errors and the HttpException that the callback classes build for
         * non-2xx statuses.
         */
        void onRequestFail(String requestTag, Throwable throwable);
    }


}
