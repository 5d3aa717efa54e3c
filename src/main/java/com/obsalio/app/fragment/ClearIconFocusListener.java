/*
 * Focus handler for AccountFragment's phone and password fields that shows each field's clear
 * button only while that field is focused and holds text.
 */
package com.obsalio.app.fragment;

import android.text.TextUtils;
import android.view.View;

class ClearIconFocusListener implements View.OnFocusChangeListener {

    final AccountFragment fragment;

    ClearIconFocusListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if ((fragment.phoneEdit != null) && (v == fragment.phoneEdit)) {
            // 账号输入框获得焦点
            if (hasFocus) {
                // A disabled phone field never shows its clear button, even when it holds text.
                if (!TextUtils.isEmpty(fragment.phoneEdit.getText().toString())
                        && fragment.phoneEdit.isEnabled()) {
                    // 如果账号输入框不为空且可点击，显示出清除账号的按钮。
                    fragment.deletePhoneLayout.setVisibility(View.VISIBLE);
                } else {
                    fragment.deletePhoneLayout.setVisibility(View.GONE);
                }
            } else {
                fragment.deletePhoneLayout.setVisibility(View.GONE);
            }
        }
        if ((fragment.passwordEdit != null) && (v == fragment.passwordEdit)) {
            // 密码输入框获得焦点
            if (hasFocus) {
                // 如果密码输入框不为空，显示出清除按钮。
                fragment.prInfo = "";
                // Focusing the password field also resets prInfo to an empty string. The early
                // return keeps the clear button visible, and every other path falls through to
                // hide it.
                if (!TextUtils.isEmpty(fragment.passwordEdit.getText().toString())) {
                    fragment.deletePasswordLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
            fragment.deletePasswordLayout.setVisibility(View.GONE);
        }
    }

}
