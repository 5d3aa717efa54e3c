/*
 * Acts on the hide message that AutoHideTimerTask sends, and only while mCanHide is still set, so
 * the ball dims toward its current side.
 */
package com.obsalio.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obsalio.api.R;

/**
 * Turns the logo of {@link FloatingDraggedView} into the dimmed edge icon and folds the menu.
 */
class FloatLogoHideHandler implements Handler.Callback {

    final FloatingDraggedView draggedView;

    FloatLogoHideHandler(FloatingDraggedView draggedView) {
        this.draggedView = draggedView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // DragHelperCallback clears mCanHide when the ball is grabbed, so a timer that fires
        // during a drag does nothing; clearing it here also turns a repeated message into a no-op.
        if (msg.what == this.draggedView.HANDLER_TYPE_HIDE_LOGO && this.draggedView.mCanHide) {
            this.draggedView.mCanHide = false;
            if (this.draggedView.mIsRight) {
                this.draggedView.mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon_right);
            } else {
                this.draggedView.mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon_left);
            }
            this.draggedView.mIvFloatLogo.setAlpha(0.7f);
            this.draggedView.refreshFloatMenu(this.draggedView.mIsRight);
            this.draggedView.mLlFloatMenu.setVisibility(View.GONE);
        }
        // Returning false lets the Handler's own handleMessage see the message as well.
        return false;
    }
}
