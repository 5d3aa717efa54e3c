// Stand-in for the entry class of the bramelio billing plugin. pay() runs the SDK's
// PayRequestValidator the way the plugin would and, when the request passes, opens the plugin's
// pay screen (the PayMethodActivity stand-in, which answers unpaid unless a test says otherwise).
// Every result goes to the receiver set with setCallResultReceiver.
package com.bramelio.plugin.api;

import android.content.Context;

import com.bramelio.plugin.conf.GlobalConfig;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

public final class BramelioPlugin {

    private static final BramelioPlugin instance = new BramelioPlugin();

    private Context context;

    private BramelioPlugin() {
    }

    public static BramelioPlugin getInstance() {
        return instance;
    }

    public BramelioPlugin init(Context context) {
        this.context = context;
        GlobalConfig.context = context;
        MessageCache.getInstance().setInited(true);
        return this;
    }

    public BramelioPlugin setCallResultReceiver(ReceivePayResult receiver) {
        MerchantRouteManager.getInstance().setReceiver(receiver);
        return this;
    }

    public void pay(String orderStr) {
        MerchantRouteManager route = MerchantRouteManager.getInstance();
        int answered = route.getResultCount();
        PayRequestValidator validator = new PayRequestValidator();
        if (validator.verifyPayRequest(context, orderStr)) {
            validator.startPayMethodActivity();
        } else if (route.getResultCount() == answered) {
            // The checks that only show a dialog still end the payment as a failure.
            ResponseParams response = new ResponseParams();
            response.respCode = "03";
            response.respMsg = "支付请求校验失败";
            route.callMerchant(response);
        }
    }
}
