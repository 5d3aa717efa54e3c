package com.obsalio.bean;

/**
 * Which pay backend each pay button uses.
 */
public class PayTagBean {

    private String weChat;
    private String alipay;
    private String bankCard;

    public String getWeChat() {
        return weChat;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getBankCard() {
        return bankCard;
    }
}
