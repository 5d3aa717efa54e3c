// Stand-in for the bramelio billing plugin's pay screen. Nothing is charged here: when shown it
// answers through the merchant's receiver that the user closed it (respCode "02", cancelled) and
// finishes. Only a test's own call to answerPaidForTest() makes the next showing answer paid ("00").
package com.bramelio.plugin.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.manager.route.dto.RequestParams;
import com.bramelio.plugin.manager.route.dto.ResponseParams;

public class PayMethodActivity extends Activity {

    private static volatile boolean answerPaid;

    /** The order of the last showing, as received under "PRE_SIGN_STR". */
    public static volatile RequestParams lastRequestParams;

    /** Test only: the next showing answers paid. */
    public static void answerPaidForTest() {
        answerPaid = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastRequestParams = (RequestParams) getIntent().getSerializableExtra("PRE_SIGN_STR");
        ResponseParams response = new ResponseParams();
        if (answerPaid) {
            answerPaid = false;
            response.respCode = "00";
            response.respMsg = "支付成功";
        } else {
            response.respCode = "02";
            response.respMsg = "用户取消支付";
        }
        MerchantRouteManager.getInstance().callMerchant(response);
        finish();
    }
}
