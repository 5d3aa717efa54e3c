/*
 * Fills the username login form from the stored account tapped in the account popup, then closes
 * that popup.
 */
package com.obsalio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obsalio.app.adapter.AccountPopAdapter;
import com.obsalio.data.UserInfo;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final LoginFragment loginFragment;
	private final AccountPopAdapter accounts;

    AccountItemClickListener(LoginFragment loginFragment, AccountPopAdapter accountPopAdapter) {
        this.loginFragment=loginFragment;
		accounts = accountPopAdapter;

    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		UserInfo acn = accounts.getAccount(position);
		// prInfo is set before the password box is filled with it, so pressing login sends this
		// saved encoded value unchanged. The username box stays locked and the password box
		// editable.
		loginFragment.prInfo = acn.getPrinfo();
		loginFragment.unameInput.setText(acn.getUsername());
		loginFragment.pwdInput.setText(loginFragment.prInfo);
		loginFragment.unameInput.setEnabled(false);
		loginFragment.pwdInput.setEnabled(true);
		loginFragment.clearUnameBtn.setVisibility(View.VISIBLE);
		loginFragment.clearPwdBtn.setVisibility(View.VISIBLE);
		loginFragment.accountPopup.dismiss();
	}
}
