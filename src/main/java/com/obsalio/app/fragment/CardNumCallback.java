/*
 * Handles the reply to a card-number request started by the gift bag fragment, and writes into the
 * fragment's card-number field. With ret 0 and a non-null payload, it shows the card number in the
 * label colour. Otherwise it shows the server message in red and logs it as a warning. An
 * unsuccessful HTTP status changes nothing, and a transport failure is only logged.
 */
package com.obsalio.app.fragment;

import com.obsalio.api.R;
import com.obsalio.bean.GetCardBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CardNumCallback implements Callback<ObjectBean<GetCardBean>> {
	final GiftbagFragment fragment;

	CardNumCallback(GiftbagFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Call<ObjectBean<GetCardBean>> call, Response<ObjectBean<GetCardBean>> response) {
		if (response.isSuccessful()) {
			ObjectBean<GetCardBean> data = response.body();
			if ((data.getRet() == 0) && (data.data != null)) {
				this.fragment.detailCardId.setTextColor(this.fragment.getColor(R.color.sdk7477_edit_label));
				this.fragment.detailCardId.setText(data.data.getCardNum());
			} else {
				this.fragment.detailCardId.setTextColor(this.fragment.getColor(R.color.sdk7477_red));
				this.fragment.detailCardId.setText(data.getMsg());
				this.fragment.logger.warn(data.getMsg());
			}
		}
	}

	@Override
	public void onFailure(Call<ObjectBean<GetCardBean>> call, Throwable t) {
		this.fragment.logger.error(t.getMessage());
	}
}
