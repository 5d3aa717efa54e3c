/*
 * Receives the news detail reply that NewsFragment.loadNewsDetail starts. When the server's ret is
 * 0 it writes the content and title into the fragment and switches it to the detail view.
 */
package com.obsalio.app.fragment;

import android.view.View;

import com.obsalio.bean.MessageBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NewsDetailCallback implements Callback<ObjectBean<MessageBean>> {

    final NewsFragment fragment;

    NewsDetailCallback(NewsFragment f) {
        fragment = f;
    }

    @Override
    public void onResponse(Call<ObjectBean<MessageBean>> call,
                           Response<ObjectBean<MessageBean>> response) {

        // A non-2xx reply is dropped without a log. A ret other than 0 only logs the server
        // message, and the list stays on screen.
        if (response.isSuccessful()) {
            ObjectBean<MessageBean> bean = response.body();
            if (bean.getRet() == 0) {
                MessageBean data = bean.data;
                fragment.tvDetail.setText(data.getContent());
                fragment.mTVLabel.setText(data.getTitle());
                fragment.showDetailLayout();
                fragment.tvDetail.setVisibility(View.VISIBLE);
                fragment.llNews.setVisibility(View.GONE);
            } else {
                fragment.logger.warn(bean.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<MessageBean>> call,
                          Throwable t) {
        // Transport errors are only logged, so the list stays visible.
        fragment.logger.error(t.getMessage());
    }
}
