package com.obsalio.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;

class SwitchAccountItemClickListener implements AdapterView.OnItemClickListener {
    final SwitchAccountFragment owner;

    SwitchAccountItemClickListener(SwitchAccountFragment switchAccountFragment) {
        this.owner = switchAccountFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        this.owner.adapter.setSelectedPosition(position);
        if (position != 0) {
            SDK7477.isLoginSuccess = false;
            Intent intent = new Intent(this.owner.mContext, LoginActivity.class);
            intent.putExtra("param1", this.owner.adapter.getSelectedAccount());
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", 3);
            this.owner.mContext.startActivity(intent);
        }
        this.owner.finishActivity();
    }
}
