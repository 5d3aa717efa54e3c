// Stand-in for the Payeco payment plugin's loading screen. Nothing is charged here: when started it
// broadcasts, with the action given in its "Broadcast" extra, an "upPay.Rsp" JSON saying the user
// cancelled (respCode "W101"), and finishes. Only a test's own call to answerPaidForTest() makes the
// next start answer paid (respCode "0000"). Each "upPay.Req" received is kept in requests.
package com.payeco.android.plugin.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayecoPluginLoadingActivity extends Activity {

    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static volatile boolean answerPaid;

    /** Test only: the next start answers paid. */
    public static void answerPaidForTest() {
        answerPaid = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requests.add(getIntent().getStringExtra("upPay.Req"));
        JSONObject rsp = new JSONObject();
        try {
            if (answerPaid) {
                answerPaid = false;
                rsp.put("respCode", "0000");
                rsp.put("respDesc", "交易成功");
                rsp.put("Status", "02");
            } else {
                rsp.put("respCode", "W101");
                rsp.put("respDesc", "用户取消");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent result = new Intent(getIntent().getStringExtra("Broadcast"));
        result.setPackage(getPackageName());
        result.putExtra("upPay.Rsp", rsp.toString());
        sendBroadcast(result);
        finish();
    }
}
