// Stand-in for the bramelio billing plugin's pay channel codes (payChannelType). Only "13" (WeChat,
// launched through the com.tencent.mm client) is seen in the code; the other codes are the
// stand-in's own.
package com.bramelio.plugin.conf.code;

public enum TRANS_TYPE {
    WECHAT_WAPORBANK_PAY("12"),
    WECHAT_PLUGIN_PAY("13"),
    QQ_PAY("25");

    private final String code;

    TRANS_TYPE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
