/*
 * Opens the gift bag screen from the floating menu, starting SDKActivity from the view's mContext;
 * the listener keeps no state beyond the view.
 */
package com.obsalio.widget;

import android.content.Intent;
import android.view.View;

import com.obsalio.app.SDKActivity;

/**
 * Opens {@link SDKActivity} at position 7 (gift bags) from the menu of {@link FloatingDraggedView}.
 */
class GiftbagClickListener implements View.OnClickListener {

    final FloatingDraggedView draggedView;

    GiftbagClickListener(FloatingDraggedView draggedView) {
        this.draggedView = draggedView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.draggedView.mContext, SDKActivity.class);
        intent.putExtra("KEY_CANCELABLE", false);
        // Only this position constant differs between the gift bag, help and news listeners.
        intent.putExtra("KEY_POSITION", SDKActivity.GIFTBAG);
        this.draggedView.mContext.startActivity(intent);
    }
}
