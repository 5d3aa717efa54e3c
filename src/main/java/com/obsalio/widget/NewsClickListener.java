/*
 * Opens the news screen from the floating menu, starting SDKActivity through the view's mContext
 * with KEY_CANCELABLE false.
 */
package com.obsalio.widget;

import android.content.Intent;
import android.view.View;

import com.obsalio.app.SDKActivity;

/**
 * Opens {@link SDKActivity} at position 19 (news) from the menu of {@link FloatingDraggedView}.
 */
class NewsClickListener implements View.OnClickListener {

    final FloatingDraggedView draggedView;

    NewsClickListener(FloatingDraggedView draggedView) {
        this.draggedView = draggedView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.draggedView.mContext, SDKActivity.class);
        intent.putExtra("KEY_CANCELABLE", false);
        // Only this constant sets which screen SDKActivity opens here; the rest of the intent
        // matches the other menu listeners.
        intent.putExtra("KEY_POSITION", SDKActivity.NEWS);
        this.draggedView.mContext.startActivity(intent);
    }
}
