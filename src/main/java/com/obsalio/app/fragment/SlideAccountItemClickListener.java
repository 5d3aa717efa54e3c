/*
 * Handles taps in the account list. When the slide list allows item clicks, it marks the tapped
 * row as selected. Any row other than the first opens LoginActivity for that account, and every
 * accepted tap then finishes the host activity.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;

/**
 * ListView的点击事件
 */
class SlideAccountItemClickListener implements AdapterView.OnItemClickListener {

    final SwitchAccountFragment fragment;

    SlideAccountItemClickListener(SwitchAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While item clicks are disallowed, the tap is ignored completely, so the selection is
        // unchanged and nothing is finished.
        if (!fragment.slideListView.isAllowItemClick()) {
            return;
        }

        fragment.adapter.setSelectedPosition(position);

        // 切换帐号
        if (position != 0) {
            // The login flag is cleared before LoginActivity opens at LOGINUNAME with the selected
            // account and cannot be cancelled.
            SDK7477.isLoginSuccess = false;
            Intent i = new Intent(fragment.mContext, LoginActivity.class);
            i.putExtra("param1", fragment.adapter.getSelectedAccount());
            i.putExtra("KEY_CANCELABLE", false);
            i.putExtra("KEY_POSITION", LoginActivity.LOGINUNAME);
            fragment.mContext.startActivity(i);
        }

        // Also runs for row 0, which closes the screen without switching accounts.
        fragment.finishActivity();
    }

}
