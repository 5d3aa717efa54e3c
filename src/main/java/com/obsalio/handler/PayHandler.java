/*
 * Turns payment outcomes posted as Messages into a callback to SDK7477.mPayResultListener, with
 * 2000 for success, 2002 for cancel and 2001 for failure, then closes the payment screen. msg.obj
 * carries the PayResult in each case.
 */
package com.obsalio.handler;

import android.os.Message;

import com.obsalio.api.PayResult;
import com.obsalio.api.SDK7477;
import com.obsalio.app.BaseActivity;
import com.obsalio.app.fragment.BaseFragment;
import com.obsalio.data.UserInfo;
import com.obsalio.stats.StatsPlugin;
import com.obsalio.util.Logger;

public class PayHandler extends BaseHandler {

    private final Logger logger = Logger.getInstance();

    public final int MSG_PAY_SUCCESS = 1001;
    public final int MSG_PAY_CANCEL = 1002;
    public final int MSG_PAY_FAILED = 1003;

    public PayHandler(BaseActivity activity, BaseFragment controller) {
        super(activity, controller);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        PayResult payResult = (PayResult) msg.obj;
        switch (msg.what) {
            case MSG_PAY_SUCCESS:
                UserInfo userInfo = SDK7477.getUserInfo();
                // Besides the raw money, reports money times exchange, so a money of 6 with
                // exchange 10 gives 60.
                StatsPlugin.getInstance().onPayment(userInfo.getUid(), userInfo.getUsername(), payResult.getOrderId(),
                        payResult.getMoney(), payResult.getGoodsName(), payResult.getMoney()*payResult.getExchange(),payResult.getPayChannel());

                // The success toast appears only when tips is exactly "1".
                if (payResult.getTips().equals("1")){
                    controller.showSuccessToast("", payResult.getMsg());
                }
                SDK7477.mPayResultListener.callback(2000, payResult);
                break;
            case MSG_PAY_CANCEL:
                SDK7477.mPayResultListener.callback(2002, payResult);
                break;
            case MSG_PAY_FAILED:
                SDK7477.mPayResultListener.callback(2001, payResult);
                break;
        }
        // Runs for every message, including a what value that none of the cases match.
        controller.finishActivity();
    }
}
