package com.obsalio.widget;

import android.view.View;

import com.obsalio.bean.MessageBean;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the red dot on the news entry of {@link FloatingDraggedView} while any message is unread.
 */
class UnreadBadgeUpdateCallback implements Callback<ObjectBean<MsgListBean>> {

    final FloatingDraggedView draggedView;

    UnreadBadgeUpdateCallback(FloatingDraggedView draggedView) {
        this.draggedView = draggedView;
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
                this.draggedView.mImgNews.setVisibility(unread ? View.VISIBLE : View.GONE);
            } else {
                this.draggedView.mLog.warn(bean.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<MsgListBean>> call, Throwable t) {
        this.draggedView.mLog.error(t.getMessage());
    }
}
