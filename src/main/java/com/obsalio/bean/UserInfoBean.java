/*
 * Read-only holder of a user's profile from members/index; every field has only a getter.
 */
package com.obsalio.bean;

/**
 * members/index reply. phoneStatus is 1 when a phone is bound; gender is "1" or "2".
 */
public class UserInfoBean {

    private String phone;
    private int phoneStatus;
    private String idCard;
    private String showAccount;
    private String birthday;
    private String nickname;
    /**
     * gender is a String, so compare it with "1" or "2" as text, not as a number.
     */
    private String gender;

    public String getPhone() {
        return phone;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getShowAccount() {
        return showAccount;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }
}
