package com.obsalio.widget;

import android.view.View;

import com.obsalio.api.R;

/**
 * A tap on the floating ball of {@link FloatingDraggedView}: shows the full logo again and opens
 * or folds the menu; opening it refreshes the unread badge. The auto-hide timer starts over.
 */
class FloatMenuToggleListener implements View.OnClickListener {

    final FloatingDraggedView draggedView;

    FloatMenuToggleListener(FloatingDraggedView draggedView) {
        this.draggedView = draggedView;
    }

    @Override
    public void onClick(View v) {
        this.draggedView.mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon);
        this.draggedView.mIvFloatLogo.setAlpha(1f);
        if (this.draggedView.mLlFloatMenu.getVisibility() == View.VISIBLE) {
            this.draggedView.mLlFloatMenu.setVisibility(View.GONE);
        } else {
            this.draggedView.mLlFloatMenu.setVisibility(View.VISIBLE);
            this.draggedView.requestUnreadNews();
        }
        this.draggedView.timerForHide();
    }
}
