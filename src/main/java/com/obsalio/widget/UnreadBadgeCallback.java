package com.obsalio.widget;

import android.view.View;
import android.widget.ImageView;

import com.obsalio.bean.MessageBean;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the red dot on the news entry of a floating menu while any message is unread.
 */
class UnreadBadgeCallback implements Callback<ObjectBean<MsgListBean>> {

    final ImageView badge;
    final Logger log;

    UnreadBadgeCallback(FloatView floatView) {
        this(floatView.mImgNews, floatView.mLog);
    }

    UnreadBadgeCallback(ImageView badge, Logger log) {
        this.badge = badge;
        this.log = log;
    }

    @Override
    public void onResponse(Call<ObjectBean<MsgListBean>> call, Response<ObjectBean<MsgListBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<MsgListBean> bean = response.body();
            if (bean.getRet() == 0) {
                boolean unread = false;
                for (MessageBean msg : bean.data.getList()) {
                    if (msg.getHasRead() == 0) {
                        unread = true;
                        break;
                    }
                }
                this.badge.setVisibility(unread ? View.VISIBLE : View.GONE);
            } else {
                this.log.warn(bean.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<MsgListBean>> call, Throwable t) {
        this.log.error(t.getMessage());
    }
}
