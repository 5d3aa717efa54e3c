package com.obsalio.widget.swipe;

/**
 * Builds the swipe menu of a row of {@link SwipeMenuListView}; called once for every new row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
