package com.obsalio.config;

import android.content.Context;

import com.obsalio.util.SdcardChecker;

import java.io.File;

public class ApiConfig {


    private Context context;
    private String packageName;

    private static ApiConfig instance;
    /**
     * Names the folder under the storage root; left empty, the package folder sits directly under
     * that root.
     */
    public static String appName = "";
    /**
     * Read when an instance is constructed, so it only affects the codes if set before the first
     * getInstance call.
     */
    public static boolean debug = false;
    public static int port = 9000;

    // The release host ("host[:port]/"), the AES seed of encodeParam and the user agreement's URL
    // (extraParam) are settings that the integrating game supplies as the system properties
    // sdk7477.host, sdk7477.seed and sdk7477.agreement.
    private final static String host = debug?"tesapi.gameportal.example/":System.getProperty("sdk7477.host", "");
    public final String baseUrl = "http://"+ host;
    public String versionCode;

    public String phoneCode;
    public String emailCode;
    public String accountCode;

    public String registerUrl ;
    public String loginUrl ;
    @Deprecated
    public String payUrl ;
    public String payIndexUrl ;
    public String updateUrl ;
    public String updatePwdUrl ;
    public String membersIndexUrl ;
    public String updateUserInfoUrl ;
    public String getLibaoUrl ;
    @Deprecated
    public String rootUrl ;
    @Deprecated
    public String extraPath ;
    public String extraParam ;
    @Deprecated
    public String umengAppKeyUrl ;
    public String trialLoginUrl ;
    @Deprecated
    public String beginPayAndroidUrl ;
    public String pathOnlyUrl ;
    public String oneKeyWapPayUrl ;

    public String recommendUrl ;
    public String emptyPath ;
    public String rootPath ;

    public String sendMsmCodeUrl ;
    public String checkMsmCodeUrl ;
    public String registerByPhoneUrl ;
    public String oneKeyRegisterUrl ;
    public String loginMultiUrl ;
    public String checkLoginTokenUrl ;
    public String resetPwdUrl ;
    public String bindPhoneUrl ;
    public String getCardUrl ;
    public String trialUrl ;
    public String activeUrl ;
    public String sendMsmCodeByUserUrl ;
    public String checkMsmCodeByUserUrl ;
    public String loginByPhoneUrl ;
    public String sdkStatusUrl ;
    public String bindIdCardUrl ;
    public String fcmSwitchUrl ;
    public String messageListUrl ;
    public String messageDetailUrl ;
    public String phoneActiveUrl ;
    public String registerByRealnameUrl ;
    public String activeByRealnameUrl ;
    public String payTagUrl ;
    public String apkDownloadUrl ;

    public ApiConfig(){
        versionCode = "110";

        // Each code has one value with debug on and another with it off; for example, phoneCode is
        // 46 in debug and 49 otherwise.
        phoneCode = debug?"46":"49";
        emailCode = debug?"49":"48";
        accountCode = debug?"47":"50";

        registerUrl = this.baseUrl + "index/register";
        loginUrl = this.baseUrl + "index/login";
        payUrl = this.baseUrl + "pay";
        payIndexUrl = this.baseUrl + "pay/indexv1";
        updateUrl = this.baseUrl + "index/update";
        updatePwdUrl = this.baseUrl + "members/update_pwd";
        membersIndexUrl = this.baseUrl + "members/index";
        updateUserInfoUrl = this.baseUrl + "members/update_userinfo";
        getLibaoUrl = this.baseUrl + "members/get_libao";
        rootUrl = this.baseUrl + "";
        extraPath = "";
        extraParam = System.getProperty("sdk7477.agreement", "");
        umengAppKeyUrl = this.baseUrl + "index/getUmengAppKey";
        trialLoginUrl = this.baseUrl + "index/trialLogin";
        beginPayAndroidUrl = this.baseUrl + "pay/begin_pay_android";
        pathOnlyUrl = this.baseUrl + "";
        oneKeyWapPayUrl = this.baseUrl + "pay/onekeywap_begin_pay";

        // recommendUrl and apkDownloadUrl are absolute and ignore host.
        recommendUrl = "http://api.gameportal.example/game/recommend";
        emptyPath = "";
        rootPath = this.baseUrl + "";

        sendMsmCodeUrl = this.baseUrl + "index/sendMsmCode";
        checkMsmCodeUrl = this.baseUrl + "index/checkMsmCode";
        registerByPhoneUrl = this.baseUrl + "index/register_byphone";
        oneKeyRegisterUrl = this.baseUrl + "index/oneKeyRegister";
        loginMultiUrl = this.baseUrl + "index/login_multi";
        checkLoginTokenUrl = this.baseUrl + "members/checkLoginToken";
        resetPwdUrl = this.baseUrl + "members/reset_pwd";
        bindPhoneUrl = this.baseUrl + "members/bind_phone";
        getCardUrl = this.baseUrl + "members/get_card";
        trialUrl = this.baseUrl + "members/trial";
        activeUrl = this.baseUrl + "members/active";
        sendMsmCodeByUserUrl = this.baseUrl + "index/sendMsmCodeByUser";
        checkMsmCodeByUserUrl = this.baseUrl + "index/checkMsmCodeByUser";
        loginByPhoneUrl = this.baseUrl + "members/loginByPhone";
        sdkStatusUrl = this.baseUrl + "game/getSdkstatus";
        bindIdCardUrl = this.baseUrl + "members/bindIdcard";
        fcmSwitchUrl = this.baseUrl + "pay/fcmSwitch";
        messageListUrl = this.baseUrl + "members/getMessageList";
        messageDetailUrl = this.baseUrl + "members/getMessageDetail";

        phoneActiveUrl = this.baseUrl + "members/phoneActive";
        registerByRealnameUrl = this.baseUrl + "members/registerByRealname";
        activeByRealnameUrl = this.baseUrl + "members/activeByRealname";
        payTagUrl = this.baseUrl + "pay/getPayTag";
        apkDownloadUrl = "http://m.static.gameportal.example/apk_download/yxhz/yxhz.apk";
    }

    /**
     * Creates the instance under the class lock on first use, and later calls return it without
     * locking.
     */
    public static ApiConfig getInstance(){
        if(instance == null){
            synchronized (ApiConfig.class) {
                if(instance == null){
                    instance = new ApiConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before any directory getter, since those read context and packageName. It
     * creates the crash and download folders if they are missing, and the result of mkdirs is not
     * checked.
     */
    public void init(Context context, String packageName){
        this.context = context;
        this.packageName = packageName;

        String[] dirs = {getCrashDir(), getDownloadDir()};
        for(String dir : dirs){
            File f = new File(dir);
            if(!f.exists()) f.mkdirs();
        }
    }

    /**
     * Layout is storage root, then appName, then packageName, then crash or download. Each getter
     * builds on the one before, so changing appName moves every folder.
     */
    public String getStorageDir(){
        return SdcardChecker.getStoragePath(context) + File.separator + appName;
    }

    public String getUserDir(){
        return getStorageDir() + File.separator + packageName;
    }

    public String getCrashDir(){
        return getUserDir() + File.separator + "crash";
    }

    public String getDownloadDir(){
        return getUserDir() + File.separator + "download";
    }

	public String encodeParam(String param){
        // Replaces '+' with '!' and '/' with '-' in the cipher text; a reader must reverse both
        // replacements before decrypting.
        return com.obsalio.crypto.AesUtils.encrypt(System.getProperty("sdk7477.seed", ""), param).replace("+", "!").replace("/", "-");
    }

    public String getDefaultKey(){
        return "";
    }

    public String getEncodedKey(){
        return encodeParam("");
    }
}
