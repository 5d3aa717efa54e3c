/*
 * Holds the account a login returns. The one-argument constructor sets only msg and leaves uid,
 * userName and token null. The no-argument constructor starts every field null for the setters to
 * fill.
 */
package com.obsalio.api;

/**
 * The login result handed to the game's CallbackListener.
 */
public class LoginResult {

    private String uid;
    private String userName;
    private String token;
    private String msg;

    public LoginResult() {
    }

    public LoginResult(String msg) {
        this.msg = msg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
