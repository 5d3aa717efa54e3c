package com.obsalio.widget.wheel;

/**
 * Told when the user starts and stops dragging a {@link WheelView}.
 */
public interface WheelListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
