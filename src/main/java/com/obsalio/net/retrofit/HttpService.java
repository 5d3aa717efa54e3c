/*
 * Retrofit turns each method into an HTTP request: the annotation's path is resolved against the
 * base URL and the map's entries become query parameters, or form fields for sdkPay. Each method
 * returns an unexecuted Call that the caller runs. Per ObjectBean, data is meaningful only when
 * ret is 0. Retrofit rejects a null map, and null keys or values inside it, so callers must pass
 * maps with no nulls.
 */
package com.obsalio.net.retrofit;

import java.util.Map;

import com.obsalio.bean.AdsBean;
import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.GetCardBean;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.bean.IDCardBean;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.MessageBean;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.bean.PayTagBean;
import com.obsalio.bean.SwitchBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.bean.UserInfoBean;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The account and pay server's API. Paths are relative to ApiConfig.baseUrl; "./" is the base URL
 * itself (ApiConfig.rootPath and pathOnlyUrl).
 */
public interface HttpService {

    /**
     * The path strings are sent as written, so renaming a method leaves its endpoint unchanged,
     * and editing a string changes the endpoint.
     */
    @GET("index/update")
    Call<ObjectBean<UpdateBean>> getUpgradeInfo(@QueryMap Map<String, String> params);

    @GET("index/getUmengAppKey")
    Call<ObjectBean<CfgBean>> getUmengKey(@QueryMap Map<String, String> params);

    /** index/login, index/register or index/trialLogin, given as the full URL. */
    @GET
    Call<ObjectBean<LoginBean>> userApi(@Url String url, @QueryMap Map<String, String> params);

    /** members/update_pwd or members/update_userinfo, given as the full URL. */
    @GET
    Call<ObjectBean<DefaultBean>> defaultApi(@Url String url, @QueryMap Map<String, String> params);

    @GET("members/index")
    Call<ObjectBean<UserInfoBean>> getUserInfo(@QueryMap Map<String, String> params);

    /**
     * This is the one list reply, so it is wrapped in ArrayBean, not ObjectBean, and its data is a
     * List<GiftbagBean>.
     */
    @GET("members/get_libao")
    Call<ArrayBean<GiftbagBean>> getGiftBag(@QueryMap Map<String, String> params);

    /** The bulletin. */
    @GET("./")
    Call<ObjectBean<AdsBean>> getAdsInfo(@QueryMap Map<String, String> params);

    /**
     * The SMS paths are spelled "Msm" and must stay that way to reach the same endpoints.
     */
    @GET("index/sendMsmCode")
    Call<ObjectBean<DefaultBean>> sendSMSCode(@QueryMap Map<String, String> params);

    @GET("index/sendMsmCodeByUser")
    Call<ObjectBean<DefaultBean>> sendSMSByUser(@QueryMap Map<String, String> params);

    @GET("index/checkMsmCodeByUser")
    Call<ObjectBean<DefaultBean>> checkSMSByUser(@QueryMap Map<String, String> params);

    @GET("members/reset_pwd")
    Call<ObjectBean<DefaultBean>> resetPwd(@QueryMap Map<String, String> params);

    /** Places an order; posted as a form to the base URL. */
    @FormUrlEncoded
    @POST("./")
    Call<ObjectBean<OrderInfoBean>> sdkPay(@FieldMap Map<String, String> params);

    @GET("game/getSdkstatus")
    Call<ObjectBean<CfgBean>> getSdkstatus(@QueryMap Map<String, String> params);

    /**
     * A relative path such as "pay" appends to the base URL only because Retrofit requires that
     * URL to end in "/".
     */
    @GET("pay")
    Call<ObjectBean<CfgBean>> getPaystatus(@QueryMap Map<String, String> params);

    /**
     * The returned SwitchBean decides where real-name checks apply for login, pay, activation and
     * register.
     */
    @GET("pay/fcmSwitch")
    Call<ObjectBean<SwitchBean>> FCMSwitch(@QueryMap Map<String, String> params);

    /**
     * index/login is also reachable through userApi with a full URL; both routes yield LoginBean.
     */
    @GET("index/login")
    Call<ObjectBean<LoginBean>> login(@QueryMap Map<String, String> params);

    /**
     * The method is named deviceLogin, but the endpoint it calls is index/oneKeyRegister.
     */
    @GET("index/oneKeyRegister")
    Call<ObjectBean<LoginBean>> deviceLogin(@QueryMap Map<String, String> params);

    @GET("index/trialLogin")
    Call<ObjectBean<LoginBean>> touristEnter(@QueryMap Map<String, String> params);

    /**
     * DefaultBean carries nothing, so only ret and msg tell whether the token check passed.
     */
    @GET("members/checkLoginToken")
    Call<ObjectBean<DefaultBean>> checkToken(@QueryMap Map<String, String> params);

    @GET("members/loginByPhone")
    Call<ObjectBean<LoginBean>> loginByPhone(@QueryMap Map<String, String> params);

    @GET("index/checkMsmCode")
    Call<ObjectBean<DefaultBean>> checkSMSCode(@QueryMap Map<String, String> params);

    @GET("members/bind_phone")
    Call<ObjectBean<DefaultBean>> bindPhone(@QueryMap Map<String, String> params);

    /**
     * IDCardBean is empty, so the outcome of binding is only in ret and msg.
     */
    @GET("members/bindIdcard")
    Call<ObjectBean<IDCardBean>> bindIDCard(@QueryMap Map<String, String> params);

    /**
     * Returns a single card number, unlike get_libao, which returns the whole gift bag list.
     */
    @GET("members/get_card")
    Call<ObjectBean<GetCardBean>> getCardNum(@QueryMap Map<String, String> params);

    @GET("members/getMessageList")
    Call<ObjectBean<MsgListBean>> getNews(@QueryMap Map<String, String> params);

    /**
     * Returns one MessageBean, which carries the content that list items may omit.
     */
    @GET("members/getMessageDetail")
    Call<ObjectBean<MessageBean>> getNewsDetail(@QueryMap Map<String, String> params);

    @GET("pay/getPayTag")
    Call<ObjectBean<PayTagBean>> paytag(@QueryMap Map<String, String> params);

    /**
     * This one is a GET with query parameters, while sdkPay posts form fields; both yield
     * OrderInfoBean.
     */
    @GET("pay/onekeywap_begin_pay")
    Call<ObjectBean<OrderInfoBean>> wapPay(@QueryMap Map<String, String> params);

    /**
     * All four activation and real-name calls yield LoginBean, so their replies can be stored like
     * a login.
     */
    @GET("members/phoneActive")
    Call<ObjectBean<LoginBean>> activeByPhone(@QueryMap Map<String, String> params);

    @GET("members/active")
    Call<ObjectBean<LoginBean>> activeByUname(@QueryMap Map<String, String> params);

    @GET("members/activeByRealname")
    Call<ObjectBean<LoginBean>> activeByRname(@QueryMap Map<String, String> params);

    @GET("members/registerByRealname")
    Call<ObjectBean<LoginBean>> rgtByRname(@QueryMap Map<String, String> params);
}
