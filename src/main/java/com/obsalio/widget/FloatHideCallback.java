package com.obsalio.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obsalio.api.R;

class FloatHideCallback implements Handler.Callback {

    final FloatView floatView;

    FloatHideCallback(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == this.floatView.HANDLER_TYPE_HIDE_LOGO) {
            if (this.floatView.mCanHide) {
                this.floatView.mCanHide = false;
                if (this.floatView.mIsRight) {
                    this.floatView.mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon_right);
                } else {
                    this.floatView.mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon_left);
                }
                this.floatView.mWmParams.alpha = 0.7f;
                this.floatView.mWindowManager.updateViewLayout(this.floatView, this.floatView.mWmParams);
                this.floatView.refreshFloatMenu(this.floatView.mIsRight);
                this.floatView.mLlFloatMenu.setVisibility(View.GONE);
            }
        } else if (msg.what == this.floatView.HANDLER_TYPE_CANCEL_ANIM) {
            // 关闭加载提示的显示标志
            this.floatView.mShowLoader = false;
        }
        return false;
    }
}
