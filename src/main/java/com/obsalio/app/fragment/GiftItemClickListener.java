/*
 * Responds to taps on gift list rows by looking up the tapped gift in the fragment's adapter and
 * logging its name; clicks from any other adapter view are ignored.
 */
package com.obsalio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obsalio.bean.GiftbagBean;

class GiftItemClickListener implements AdapterView.OnItemClickListener {
	final GiftbagFragment fragment;

	GiftItemClickListener(GiftbagFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent != this.fragment.giftListView) {
			return;
		}
		GiftbagBean model = this.fragment.giftAdapter.getGift(position);
		this.fragment.logger.debug(model.getName());
	}
}
