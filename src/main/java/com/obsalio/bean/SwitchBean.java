package com.obsalio.bean;

/**
 * Real-name (anti-addiction) switches for login, pay, activation and register, and the
 * default-value mode.
 */
public class SwitchBean {

    private boolean loginFCM;
    private boolean payFCM;
    private boolean activeFCM;
    private boolean rgtFCM;
    private boolean defaultFCM;

    public boolean getLoginFCM() {
        return loginFCM;
    }

    public boolean getPayFCM() {
        return payFCM;
    }

    public boolean getActiveFCM() {
        return activeFCM;
    }

    public boolean getRgtFCM() {
        return rgtFCM;
    }

    public boolean getDefaultFCM() {
        return defaultFCM;
    }
}
