package com.obsalio.app.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.obsalio.api.R;
import com.obsalio.util.AppInitializer;
import com.obsalio.widget.swipe.SwipeMenu;
import com.obsalio.widget.swipe.SwipeMenuCreator;
import com.obsalio.widget.swipe.SwipeMenuItem;

class AccountSwipeMenuCreator implements SwipeMenuCreator {

    final SwitchAccountFragment fragment;

    AccountSwipeMenuCreator(SwitchAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void create(SwipeMenu menu) {
        // create "use" item
        SwipeMenuItem useItem = new SwipeMenuItem(fragment.mContext);
        // set item background
        useItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
        // set item width
        useItem.setWidth(AppInitializer.dip2px(fragment.mContext, 60));
        // set item title
        useItem.setTitle("");
        // set item title fontsize
        useItem.setTitleSize(18);
        // set item title font color
        useItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(useItem);

        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(fragment.mContext);
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        // set item width
        deleteItem.setWidth(AppInitializer.dip2px(fragment.mContext, 60));
        // set a icon
        deleteItem.setIcon(R.drawable.sdk7477_ic_delete);
        // add to menu
        menu.addMenuItem(deleteItem);
    }

}
