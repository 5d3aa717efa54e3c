package com.obsalio.widget;

/**
 * The unread-message dot of {@link FloatingDraggedView}'s menu; see {@link UnreadBadgeCallback}.
 */
class UnreadBadgeUpdateCallback extends UnreadBadgeCallback {

    UnreadBadgeUpdateCallback(FloatingDraggedView draggedView) {
        super(draggedView.mImgNews, draggedView.mLog);
    }
}
