// Stand-in for the Alipay SDK's PayTask. Nothing is charged here: payV2 answers that the user
// cancelled (resultStatus "6001"). Only a test's own call to answerPaidForTest() makes the next payV2
// answer paid ("9000"). Each order string received is kept in orders.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {

    public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

    private static volatile boolean answerPaid;

    /** Test only: the next payV2 answers paid. */
    public static void answerPaidForTest() {
        answerPaid = true;
    }

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        orders.add(orderInfo);
        Map<String, String> result = new HashMap<>();
        if (answerPaid) {
            answerPaid = false;
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
