/*
 * Item click handler for the account list that does nothing, so a plain tap on a row has no effect
 * through this listener.
 */
package com.obsalio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemClickListener implements AdapterView.OnItemClickListener {

    final SwitchAccountFragment fragment;

    NoOpItemClickListener(SwitchAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
