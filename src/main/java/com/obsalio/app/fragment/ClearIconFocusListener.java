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
        if ((fragment.accountInput != null) && (v == fragment.accountInput)) {
            // 账号输入框获得焦点
            if (hasFocus) {
                if (!TextUtils.isEmpty(fragment.accountInput.getText().toString())
                        && fragment.accountInput.isEnabled()) {
                    // 如果账号输入框不为空且可点击，显示出清除账号的按钮。
                    fragment.accountClearIcon.setVisibility(View.VISIBLE);
                } else {
                    fragment.accountClearIcon.setVisibility(View.GONE);
                }
            } else {
                fragment.accountClearIcon.setVisibility(View.GONE);
            }
        }
        if ((fragment.passwordInput != null) && (v == fragment.passwordInput)) {
            // 密码输入框获得焦点
            if (hasFocus) {
                // 如果密码输入框不为空，显示出清除按钮。
                fragment.lastText = "";
                if (!TextUtils.isEmpty(fragment.passwordInput.getText().toString())) {
                    fragment.passwordClearIcon.setVisibility(View.VISIBLE);
                    return;
                }
            }
            fragment.passwordClearIcon.setVisibility(View.GONE);
        }
    }

}
