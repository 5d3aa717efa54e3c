/*
 * Turns a successful news list reply into MessageInfo rows and installs a fresh NewsAdapter on the
 * fragment's list view. A non-zero ret only logs the server message.
 */
package com.obsalio.app.fragment;

import com.obsalio.app.adapter.NewsAdapter;
import com.obsalio.bean.MessageBean;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.data.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NewsListCallback implements Callback<ObjectBean<MsgListBean>> {

    final NewsFragment fragment;

    NewsListCallback(NewsFragment f) {
        fragment = f;
    }

    @Override
    public void onResponse(Call<ObjectBean<MsgListBean>> call,
                           Response<ObjectBean<MsgListBean>> response) {

        // A non-2xx reply is ignored. With ret 0 each MessageBean becomes one MessageInfo in
        // server order, so an empty server list gives an empty adapter.
        if (response.isSuccessful()) {
            ObjectBean<MsgListBean> bean = response.body();
            if (bean.getRet() == 0) {
                List<MessageInfo> dataList = new ArrayList<>();
                List<MessageBean> msgList = bean.data.getList();
                for (MessageBean msg : msgList) {
                    dataList.add(new MessageInfo(msg));
                }
                // The new adapter replaces any earlier one; NewsItemClickListener then reads rows
                // from it by position.
                fragment.newsAdapter = new NewsAdapter(fragment.mContext, dataList);
                fragment.lvNews.setAdapter(fragment.newsAdapter);
            } else {
                fragment.logger.warn(bean.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<MsgListBean>> call,
                          Throwable t) {
        fragment.logger.error(t.getMessage());
    }
}
