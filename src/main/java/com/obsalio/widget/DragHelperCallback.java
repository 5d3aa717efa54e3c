package com.obsalio.widget;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.obsalio.api.R;
import com.obsalio.util.SpUtil;

/**
 * Lets the user drag the floating ball of {@link FloatingDraggedView} inside the view and snaps
 * it to the nearer side on release. The snapped position is stored, because every layout pass
 * puts the ball back where {@link FloatingDraggedView#restorePosition()} reads it from.
 */
class DragHelperCallback extends ViewDragHelper.Callback {

    final FloatingDraggedView draggedView;

    DragHelperCallback(FloatingDraggedView draggedView) {
        this.draggedView = draggedView;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return child == this.draggedView.mFloatView;
    }

    @Override
    public void onViewCaptured(View capturedChild, int activePointerId) {
        // No auto-hide while the ball is held
        this.draggedView.mCanHide = false;
        this.draggedView.mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon);
        this.draggedView.mIvFloatLogo.setAlpha(1f);
        this.draggedView.mLlFloatMenu.setVisibility(View.GONE);
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return this.draggedView.getWidth() - child.getWidth();
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return this.draggedView.getHeight() - child.getHeight();
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return Math.min(Math.max(left, 0), this.draggedView.getWidth() - child.getWidth());
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        return Math.min(Math.max(top, 0), this.draggedView.getHeight() - child.getHeight());
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        FloatingDraggedView view = this.draggedView;
        view.mIsRight = releasedChild.getLeft() + releasedChild.getWidth() / 2 >= view.getWidth() / 2;
        int finalLeft = view.mIsRight ? view.getWidth() - releasedChild.getWidth() : 0;
        int finalTop = releasedChild.getTop();
        SpUtil.putFloat(view.mContext, FloatingDraggedView.KEY_FLOATING_X, finalLeft);
        SpUtil.putFloat(view.mContext, FloatingDraggedView.KEY_FLOATING_Y, finalTop);
        view.mDragHelper.settleCapturedViewAt(finalLeft, finalTop);
        view.refreshFloatMenu(view.mIsRight);
        view.invalidate();
        view.timerForHide();
    }
}
