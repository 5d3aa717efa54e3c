package com.obsalio.widget.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown, left to right, when a row of {@link SwipeMenuListView} is swiped open.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
