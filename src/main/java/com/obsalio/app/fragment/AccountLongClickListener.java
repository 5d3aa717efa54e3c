/*
 * Long-press handler for the account list that moves the adapter's selection onto the pressed row.
 */
package com.obsalio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

class AccountLongClickListener implements AdapterView.OnItemLongClickListener {

    final SwitchAccountFragment fragment;

    AccountLongClickListener(SwitchAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.adapter.setSelectedPosition(position);
        // The selection is cleared before the pressed account is flagged, and the list then
        // redraws; returning false leaves the long press unconsumed.
        fragment.adapter.clearSelection();
        fragment.adapter.getAccounts().get(position).setSelected(true);
        fragment.adapter.notifyDataSetChanged();

        return false;
    }

}
