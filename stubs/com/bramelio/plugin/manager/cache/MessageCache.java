// Stand-in for the bramelio billing plugin's state cache. The flags of checks that passed (inited,
// main thread, permissions, .so loaded) and the device info last for the process; clearAll() clears
// only the per-request state. Client checking is on, as in the plugin.
package com.bramelio.plugin.manager.cache;

import com.bramelio.plugin.manager.route.dto.RequestParams;

public class MessageCache {

    private static final MessageCache instance = new MessageCache();

    private volatile boolean inited;
    private volatile boolean mainThread;
    private volatile boolean addAllPermission;
    private volatile boolean usePreSignTools;
    private volatile boolean addMustRequestParams;
    private volatile boolean checkClient = true;
    private volatile boolean soLibraryLoaded;
    private volatile boolean wechatInstalled;
    private volatile boolean wechatPaySupportVersion;
    private volatile boolean wechatPluginPaySupportVersion;
    private volatile boolean qqPayInstalled;
    private volatile boolean qqPaySupportVersion;
    private volatile String deviceInfo;
    private volatile RequestParams requestParams;

    public static MessageCache getInstance() {
        return instance;
    }

    /** Clears the state of the previous request. */
    public void clearAll() {
        requestParams = null;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public boolean isMainThread() {
        return mainThread;
    }

    public void setMainThreadFlag(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public boolean isAddAllPermission() {
        return addAllPermission;
    }

    public void setAddAllPermissionFlag(boolean addAllPermission) {
        this.addAllPermission = addAllPermission;
    }

    public boolean isUsePreSignTools() {
        return usePreSignTools;
    }

    public boolean isAddMustRequestParams() {
        return addMustRequestParams;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public boolean isCheckClient() {
        return checkClient;
    }

    public void setWechatInstalledFlag(boolean wechatInstalled) {
        this.wechatInstalled = wechatInstalled;
    }

    public void setWechatPaySupportVersionFlag(boolean wechatPaySupportVersion) {
        this.wechatPaySupportVersion = wechatPaySupportVersion;
    }

    public void setWechatPluginPaySupportVersionFlag(boolean wechatPluginPaySupportVersion) {
        this.wechatPluginPaySupportVersion = wechatPluginPaySupportVersion;
    }

    public void setQqPayInstalledFlag(boolean qqPayInstalled) {
        this.qqPayInstalled = qqPayInstalled;
    }

    public void setQqPaySupportVersionFlag(boolean qqPaySupportVersion) {
        this.qqPaySupportVersion = qqPaySupportVersion;
    }

    public boolean isSoLibraryLoaded() {
        return soLibraryLoaded;
    }

    public void setSoLibraryLoaded(boolean soLibraryLoaded) {
        this.soLibraryLoaded = soLibraryLoaded;
    }
}
