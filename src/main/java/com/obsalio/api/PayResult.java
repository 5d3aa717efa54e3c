/*
 * Carries a payment's order, goods, amount and channel back to the game through CallbackListener.
 * Numeric fields start at zero and string fields at null, except tips.
 */
package com.obsalio.api;

/**
 * The payment result handed to the game's CallbackListener. Not the same class as
 * com.obsalio.pay.PayResult, which parses Alipay's reply.
 */
public class PayResult {

    private String orderId;
    private String goodsName;
    private double money;
    private int virtualCoin;
    private String param;
    // PayHandler calls getTips().equals("1"), so it starts out non-null.
    private String tips = "";
    private int exchange;
    private int payChannel;
    private String msg;

    public PayResult() {
    }

    /**
     * Sets only msg. The other fields keep their defaults: null strings, zero numbers and tips as
     * "".
     */
    public PayResult(String msg) {
        this.msg = msg;
    }

    /**
     * Like the one-argument form, but also sets param, which has no getter here.
     */
    public PayResult(String msg, String param) {
        this.msg = msg;
        this.param = param;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setVirtualCoin(int virtualCoin) {
        this.virtualCoin = virtualCoin;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getExchange() {
        return exchange;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
