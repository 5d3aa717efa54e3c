// Stand-in for the bramelio billing plugin's error codes reported to the merchant.
package com.bramelio.plugin.conf.flags;

public enum BRAMELIO_ERROR_CODE {
    PE007("支付客户端未安装"),
    PE012("未添加该支付渠道子包"),
    PE013("请添加视图控件子包/或传入非空支付渠道标识");

    private final String errorMsg;

    BRAMELIO_ERROR_CODE(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
