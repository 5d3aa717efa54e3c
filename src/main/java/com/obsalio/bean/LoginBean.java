/*
 * Carries one user as the reply gives it and then as the client completes it; HttpService returns
 * it from login, registration, tourist entry, phone login and the activation calls.
 */
package com.obsalio.bean;

/**
 * Login, register and activation reply. The client fills in prinfo, accountType and the
 * other set fields before it stores the user. accountType: 1 account, 2 tourist, 3 phone.
 */
public class LoginBean {

    private String uid;
    private String username;
    private String accessToken;
    private String prinfo;
    private String nickname;
    private String phone;
    private int phoneType;
    private int accountType;
    private String idCard;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPrinfo() {
        return prinfo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public int getPhoneType() {
        return phoneType;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getIdCard() {
        return idCard;
    }

    /**
     * Setters exist only for the fields the client fills in itself; uid, username and accessToken
     * have getters alone, so they keep the values the reply sent.
     */
    public void setPrinfo(String prinfo) {
        this.prinfo = prinfo;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }
}
