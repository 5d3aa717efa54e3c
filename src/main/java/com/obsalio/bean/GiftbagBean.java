package com.obsalio.bean;

/**
 * One gift bag of the list; cardNum is set once the user has received it.
 */
public class GiftbagBean {

    private String name;
    private String logo;
    private String cardContent;
    private String cardNum;
    private String cardTypeName;
    private String cardTypeId;
    private boolean received;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCardContent() {
        return cardContent;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public String getCardTypeId() {
        return cardTypeId;
    }

    public boolean isReceived() {
        return received;
    }
}
