/*
 * Read-only holder of a placed order, the data of the HttpService.sdkPay and wapPay replies; no
 * field has a setter, so client code can only read what the reply carried.
 */
package com.obsalio.bean;

/**
 * Order placed by sdkPay or wapPay; each pay channel reads its own field.
 */
public class OrderInfoBean {

    private String orderId;
    private double amount;
    private int virtualCoin;
    private String bramelioOrderInfo;
    private String alipayOrderInfo;
    private String url;
    private String orderParam;
    /**
     * pay_referer and pay_url keep underscore names, unlike the other fields, and their getters
     * follow them as getPay_referer and getPay_url.
     */
    private String pay_referer;
    private String pay_url;

    public String getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }

    public int getVirtualCoin() {
        return virtualCoin;
    }

    public String getBramelioOrderInfo() {
        return bramelioOrderInfo;
    }

    public String getAlipayOrderInfo() {
        return alipayOrderInfo;
    }

    public String getUrl() {
        return url;
    }

    public String getOrderParam() {
        return orderParam;
    }

    public String getPay_referer() {
        return pay_referer;
    }

    public String getPay_url() {
        return pay_url;
    }
}
