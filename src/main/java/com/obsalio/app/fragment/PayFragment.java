/*
 * Runs a checkout screen for one OrderInfo passed in the arguments: it shows the goods name and
 * price, and each payment row picks a channel string from SpUtil. The alipay and weixin rows, and
 * the bank-card row when its stored channel is "ecopay", post a signed order request to
 * pathOnlyUrl through sendNetwork. That reply reaches onRequestSuccess, where startPay fills
 * payResult and hands the server's order data to the PayManager method that matches payChannel.
 * The bank-card setting "onekeypaywap" goes to wapPay instead, whose reply goes to
 * OrderInfoCallback. The close button and back press report a cancel to payCallback, which is also
 * the callback every PayManager route receives. initContentView reads orderInfo, so it relies on
 * initVariables having stored it.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.OrderInfo;
import com.obsalio.handler.PayHandler;
import com.obsalio.pay.PayManager;
import com.obsalio.util.Logger;
import com.obsalio.util.SpUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public class PayFragment extends BaseFragment {

    final Logger logger = Logger.getInstance();
    /**
     * Created in initVariables and released in onDetach.
     */
    PayHandler payHandler;

    private TextView tvGoodsName, tvPrice;
    private ImageButton btnClose;

    private OrderInfo orderInfo;
    /**
     * Built in initVariables; onClick sets the channel number, and startPay adds the order data
     * from the server.
     */
    PayResult payResult;
    //支付方式标识
    private String payChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with PayManager.onPause in onDestroy, so the Payeco receiver stays registered
        // while the plugin's screen is on top of this one.
        PayManager.getInstance().onResume(mActivity);
    }

    @Override
    protected void initVariables() {
        // A missing argument bundle or missing OrderInfo closes the activity and returns before
        // payResult, payHandler and the pay-tag request are set up.
        Bundle extras = getArguments();
        if (extras == null) {
            logger.error("getArguments() is null");
            finishActivity();
            return;
        }

        // Expects a Parcelable OrderInfo under "KEY_FMT_EXTRAS".
        orderInfo = extras.getParcelable("KEY_FMT_EXTRAS");
        if (orderInfo == null) {
            logger.error("getArguments() value is null");
            finishActivity();
            return;
        }

        payResult = new PayResult();
        // The order id starts as the order's outOrderId value. startPay replaces it with the id
        // from the server.
        payResult.setOrderId(orderInfo.getOutOrderId());

        payHandler = new PayHandler(mActivity, this);
        PayManager.getInstance().initPlugin(mActivity);
        // The reply to the pay-tag request goes to PayTagCallback.
        requestPayTag();
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_paysdk, container, false);
            btnClose = (ImageButton) findViewById(R.id.sdk7477_ib_close);
            tvGoodsName = (TextView) findViewById(R.id.sdk7477_recg_tv_goodsname);
            tvPrice = (TextView) findViewById(R.id.sdk7477_recg_tv_price);

            // The price text is the amount passed through Util.convertToDecimal, followed by the
            // currency unit string.
            tvGoodsName.setText(orderInfo.getGoodsName());
            tvPrice.setText(Util.convertToDecimal(orderInfo.getAmount()) + getString(R.string.sdk7477_unit_rmb));
            // The close button and the three payment rows all lead to onClick.
            btnClose.setOnClickListener(this);
            findViewById(R.id.sdk7477_recg_rl_weixin).setOnClickListener(this);
            findViewById(R.id.sdk7477_recg_rl_alipay).setOnClickListener(this);
            findViewById(R.id.sdk7477_recg_rl_uppay).setOnClickListener(this);
        }

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayManager.getInstance().onPause(mContext);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // payHandler stays null when initVariables returned early.
        if (payHandler != null) payHandler.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close only reports a cancel with an empty message through payCallback; nothing else
        // happens here.
        if (v == btnClose) {
            payCallback.onCancel("");
            return;
        }
        String url;
        String payTag;
        if (id == R.id.sdk7477_recg_rl_weixin) {
            // The numbers 4, 2 and 3 set on payResult record which row was tapped, before any
            // request is sent.
            payResult.setPayChannel(4);
            //微信
            payChannel = SpUtil.getString(mContext, "7477_payWechat", "nowpaywx");
            // The same string is sent as pay_type and is checked again in startPay. The weixin row
            // therefore ends in payBramelio or payWeb, depending on whether it stores "nowpaywx",
            // "cftwxpay" or "weixinh5".
            payTag = payChannel;
            url = ApiConfig.getInstance().pathOnlyUrl;

        } else if (id == R.id.sdk7477_recg_rl_alipay) {
            payResult.setPayChannel(2);
            //支付宝
            payChannel = SpUtil.getString(mContext, "7477_payAlipay", "alipay");
            payTag = payChannel;
            url = ApiConfig.getInstance().pathOnlyUrl;
        } else if (id == R.id.sdk7477_recg_rl_uppay) {
            payResult.setPayChannel(3);
            //银联
            payChannel = SpUtil.getString(mContext, "7477_payBankCard", "ecopay");
            // With the default "ecopay" this row takes the order-post path, and "onekeypaywap"
            // goes to requestWapPay and returns. Any other stored value makes the tap do nothing
            // more once the channel has been recorded.
            if ("onekeypaywap".equals(payChannel)) {
                requestWapPay(payChannel);
                return;
            } else if ("ecopay".equals(payChannel)) {
                payTag = payChannel;
                url = ApiConfig.getInstance().pathOnlyUrl;
            } else {
                return;
            }
        } else {
            return;
        }
        // The empty loading text means no loading view is shown for this request.
        sendNetwork(url, "", payTag);

    }

    @Override
    public boolean getBackPressed() {
        // A back press reports a cancel before the base class decides the result.
        payCallback.onCancel("");
        return super.getBackPressed();
    }

    @Override
    public void sendNetwork(String path, String loading, String... params) {
        super.sendNetwork(path, loading, params);

        if (Util.notEmpty(loading)) {
            showLoading(loading, null);
        }

        //下单地址
        Map<String, String> paramsMap = new HashMap<>();
        // Only pathOnlyUrl builds a request; any other path does nothing beyond the base call and
        // the optional loading view.
        if (ApiConfig.getInstance().pathOnlyUrl.equals(path)) {

            paramsMap.put("app_id", SDK7477.getInstance().getAppId(mContext));
            paramsMap.put("uid", getUserInfo().getUid());
            // The amount is sent as its plain value, not the decimal text shown on screen.
            paramsMap.put("pay_amount", String.valueOf(orderInfo.getAmount()));
            paramsMap.put("server_id", orderInfo.getServerId());
            paramsMap.put("out_orderid", orderInfo.getOutOrderId());
            // goods_name and param are URL-encoded and are not among the names in signKeys.
            paramsMap.put("goods_name", Util.urlEncode(orderInfo.getGoodsName()));

            paramsMap.put("param", Util.urlEncode(orderInfo.getExtra()));
            paramsMap.put("time", String.valueOf(System.currentTimeMillis()));
            // Requires at least one extra param: params[0] is the channel string chosen in
            // onClick.
            paramsMap.put("pay_type", params[0]);

            String key = SDK7477.getInstance().getAppKey(mContext);
            String[] signKeys = {"uid",
                    "pay_amount",
                    "app_id",
                    "server_id",
                    "time",
                    "pay_type",
                    "out_orderid"};
            // The seven listed names and the app key are passed to getSign, and the result is
            // added last as "sign".
            paramsMap.put("sign", Util.getSign(paramsMap, key, signKeys));

            // The path is passed again as the request tag, which onRequestSuccess compares against
            // pathOnlyUrl.
            sendPost(ApiConfig.getInstance().pathOnlyUrl, paramsMap, this, ApiConfig.getInstance().pathOnlyUrl);
        }
    }

    private void requestPayTag() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appid", SDK7477.getInstance().getAppId(mContext));
        paramsMap.put("plateform", "android");
        paramsMap.put("version", SDK7477.VERSION_NAME);
        // The reply goes to PayTagCallback.
        mHttpService.paytag(paramsMap).enqueue(new PayTagCallback(this));
    }

    private void requestWapPay(String paytag) {
        // The wap request uses its own key names (appid, paymoney, serverid, goodsname, ts) and
        // adds username and paytag. Its sign list names eight keys and leaves out goodsname and
        // param.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appid", SDK7477.getInstance().getAppId(mContext));
        paramsMap.put("uid", getUserInfo().getUid());
        paramsMap.put("username", getUserInfo().getUsername());
        paramsMap.put("paymoney", String.valueOf(orderInfo.getAmount()));
        paramsMap.put("serverid", orderInfo.getServerId());
        paramsMap.put("out_orderid", orderInfo.getOutOrderId());

        paramsMap.put("goodsname", Util.urlEncode(orderInfo.getGoodsName()));
        paramsMap.put("paytag", paytag);
        paramsMap.put("param", Util.urlEncode(orderInfo.getExtra()));
        paramsMap.put("ts", String.valueOf(System.currentTimeMillis()));

        String key = SDK7477.getInstance().getAppKey(mContext);
        String[] signKeys = {"appid",
                "out_orderid",
                "paymoney",
                "paytag",
                "uid",
                "username",
                "serverid",
                "ts", };
        paramsMap.put("sign", Util.getSign(paramsMap, key, signKeys));
        // The reply goes to OrderInfoCallback rather than onRequestSuccess.
        mHttpService.wapPay(paramsMap).enqueue(new OrderInfoCallback(this));
    }

    @Override
    public void onRequestSuccess(String path, Object object) {
        super.onRequestSuccess(path, object);
        // The loading view is removed on every reply, whatever the path.
        removeLoading();
        if (ApiConfig.getInstance().pathOnlyUrl.equals(path)) {
            try {
                // The reply is cast as a raw ObjectBean. Any exception while reading it or
                // starting payment is printed and dropped, leaving the screen open with no toast.
                ObjectBean<OrderInfoBean> bean = (ObjectBean) object;
                if (bean.getRet() == 0) {
                    startPay(bean.data);
                } else {
                    // A non-zero ret shows the server's message as a toast, and no payment starts.
                    ToastUtil.show(mContext, bean.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFail(String path, Throwable t) {
        super.onRequestFail(path, t);
        // A failure only removes the loading view; no toast is shown and payCallback is not
        // called.
        removeLoading();
    }

    void startPay(OrderInfoBean data) {
        // Fields from the local order (goods name, param, tips, exchange) and from the server
        // reply (order id, money, virtual coin) are merged into payResult before any payment
        // starts.
        payResult.setGoodsName(orderInfo.getGoodsName());
        payResult.setOrderId(data.getOrderId());
        payResult.setMoney(data.getAmount());
        payResult.setVirtualCoin(data.getVirtualCoin());
        payResult.setParam(orderInfo.getExtra());
        payResult.setTips(orderInfo.getTips());
        payResult.setExchange(orderInfo.getExchange());

        // Each channel string picks one PayManager route and the matching order field from the
        // reply; for example, "alipay" passes getAlipayOrderInfo to payAlipay. A string that
        // matches none of the five leaves payResult filled but starts nothing.
        if ("cftwxpay".equals(payChannel) || "nowpaywx".equals(payChannel)) {
            PayManager.getInstance().payBramelio(mActivity, data.getBramelioOrderInfo(), payCallback);

        } else if ("alipay".equals(payChannel)) {
            PayManager.getInstance().payAlipay(mActivity, data.getAlipayOrderInfo(), payCallback);

        } else if ("onekeypaywap".equals(payChannel)) {
            PayManager.getInstance().payFullScreen(mActivity, data.getUrl(), payCallback);

        } else if ("ecopay".equals(payChannel)) {
            PayManager.getInstance().payPayeco(mActivity, data.getOrderParam(), payCallback);

        } else if ("weixinh5".equals(payChannel)) {
            PayManager.getInstance().payWeb(mActivity, data.getPay_url(), data.getPay_referer(), orderInfo, payCallback);
        }
    }

    /**
     * One PayResultCallback instance serves every pay route as well as the close and back-press
     * cancels.
     */
    private PayManager.PayCallback payCallback = new PayResultCallback(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PayManager sees the activity result before the base fragment does.
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
