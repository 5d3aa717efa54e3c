package com.obsalio.bean;

/**
 * Gift card number handed out by get_card.
 */
public class GetCardBean {

    private String cardNum;

    public String getCardNum() {
        return cardNum;
    }
}
