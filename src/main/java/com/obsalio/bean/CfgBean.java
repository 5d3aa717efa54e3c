/*
 * Plain holder with getters only; HttpService uses it as the data of the getUmengKey, getSdkstatus
 * and getPaystatus replies, so all three are read through the same fields.
 */
package com.obsalio.bean;

/**
 * SDK configuration (login entry mode and ways) and pay status.
 */
public class CfgBean {

    private int defaultStatus;
    private boolean trialInAble;
    private boolean phoneInAble;
    private boolean unameInAble;
    private int status;

    public int getDefaultStatus() {
        return defaultStatus;
    }

    public boolean isTrialInAble() {
        return trialInAble;
    }

    public boolean isPhoneInAble() {
        return phoneInAble;
    }

    public boolean isUnameInAble() {
        return unameInAble;
    }

    public int getStatus() {
        return status;
    }
}
