/*
 * Handles a tap in the switch-account list. The tapped row becomes the adapter's selection. Row 0
 * only closes the screen. Any other row clears SDK7477.isLoginSuccess and opens LoginActivity at
 * LOGINUNAME, passing the selected account as "param1".
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;

class SwitchAccountItemClickListener implements AdapterView.OnItemClickListener {
    final SwitchAccountFragment fragment;

    SwitchAccountItemClickListener(SwitchAccountFragment switchAccountFragment) {
        this.fragment = switchAccountFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The selection is set before getSelectedAccount is read, so the intent carries the
        // account that was just tapped.
        this.fragment.adapter.setSelectedPosition(position);
        if (position != 0) {
            SDK7477.isLoginSuccess = false;
            Intent intent = new Intent(this.fragment.mContext, LoginActivity.class);
            intent.putExtra("param1", this.fragment.adapter.getSelectedAccount());
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", LoginActivity.LOGINUNAME);
            this.fragment.mContext.startActivity(intent);
        }
        // Runs for every tap, including row 0, so the screen always closes after a choice.
        this.fragment.finishActivity();
    }
}
