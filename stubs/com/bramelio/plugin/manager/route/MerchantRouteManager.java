// Stand-in for the bramelio billing plugin's result router: it hands every pay result to the
// merchant's receiver (set through BramelioPlugin.setCallResultReceiver).
package com.bramelio.plugin.manager.route;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

public class MerchantRouteManager {

    private static final MerchantRouteManager instance = new MerchantRouteManager();

    private volatile ReceivePayResult receiver;
    private volatile int resultCount;

    public static MerchantRouteManager getInstance() {
        return instance;
    }

    public void setReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
    }

    /** How many results have been handed on so far. */
    public int getResultCount() {
        return resultCount;
    }

    public void callMerchantFail(String errorCode, String errorMsg) {
        ResponseParams response = new ResponseParams();
        response.respCode = "01";
        response.errorCode = errorCode;
        response.respMsg = errorMsg;
        callMerchant(response);
    }

    public void callMerchant(ResponseParams response) {
        resultCount++;
        if (receiver != null) {
            receiver.onBramelioTransResult(response);
        }
    }
}
