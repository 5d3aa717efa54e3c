/*
 * Keeps the signed-in account's uid, names, access token, phone, account type and ID card, filled
 * from a LoginBean or by setters, and Serializable so the whole object can be written out. A few
 * queries turn the stored codes into answers: whether the phone is bound, whether an ID card is
 * present and whether the account is a guest.
 */
package com.obsalio.data;

import android.text.TextUtils;

import com.obsalio.bean.LoginBean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String uid;
    private String username;
    private String nickname;
    private String accessToken;
    private String lastLoginTime;
	private String prinfo;
    private String phone;
    private int phoneType;
    private int accountType;
    private String idCard;
    private boolean selected;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

	public String getPrinfo() {
		return prinfo;
	}

	public void setPrinfo(String prinfo) {
		this.prinfo = prinfo;
	}

	public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Null and the empty string both come back as "", so callers can display the nickname without
     * a null check.
     */
    public String getNickname() {
        return TextUtils.isEmpty(nickname) ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * Only the exact value 1 counts; any other phoneType, including the default 0, reads as not
     * bound.
     */
    public boolean isPhoneBound() {
        return phoneType == 1;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either gives false.
     */
    public boolean hasIdCard() {
		return !TextUtils.isEmpty(idCard);
	}

    // account type 2 is a guest (tourist) account
    public boolean isTourist() {
        return getAccountType() == 2;
    }

    public UserInfo(){}

    /**
     * Copies the login fields from the bean. lastLoginTime and selected are not set here and keep their
     * defaults, null and false.
     */
    public UserInfo(LoginBean bean){
        setUid(bean.getUid());
        setUsername(bean.getUsername());
        setAccessToken(bean.getAccessToken());
        setPrinfo(bean.getPrinfo());
        setNickname(bean.getNickname());
        setPhone(bean.getPhone());
        setPhoneType(bean.getPhoneType());
        setAccountType(bean.getAccountType());
        setIdCard(bean.getIdCard());
    }
}
