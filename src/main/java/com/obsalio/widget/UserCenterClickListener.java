package com.obsalio.widget;

import android.content.Intent;
import android.view.View;

import com.obsalio.app.SDKActivity;

/**
 * Opens {@link SDKActivity} at position 6 (user centre) from the menu of {@link FloatingDraggedView}.
 */
class UserCenterClickListener implements View.OnClickListener {

    final FloatingDraggedView draggedView;

    UserCenterClickListener(FloatingDraggedView draggedView) {
        this.draggedView = draggedView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.draggedView.mContext, SDKActivity.class);
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_POSITION", SDKActivity.USERCENTER);
        this.draggedView.mContext.startActivity(intent);
    }
}
