/*
 * Lists the accounts saved on the device so the user can switch to one or delete one. The layout
 * holds three list widgets, a plain ListView, a SlideListView and a SwipeMenuListView, and each
 * gets its own listeners. Only the swipe list receives the adapter, which is built in
 * onActivityCreated from UserDao. The adapter is given this fragment as its delete listener, and
 * onClick handles views with the delete-item id. adapter and slideListView are package-visible so
 * the listener classes can reach them.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsalio.api.R;
import com.obsalio.app.adapter.SwitchAccountAdapter;
import com.obsalio.data.UserInfo;
import com.obsalio.db.UserDao;
import com.obsalio.util.Logger;
import com.obsalio.widget.SlideListView;
import com.obsalio.widget.swipe.SwipeMenuListView;

import java.util.List;

public class SwitchAccountFragment extends BaseFragment {
    SwitchAccountAdapter adapter;
    final Logger logger = Logger.getInstance();
    SlideListView slideListView;
    private ListView switchListView;
    private SwipeMenuListView swipeListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All three lists are wired only on the first inflation. The adapter is attached later, in
        // onActivityCreated, after the views exist.
        if (this.mContentView == null) {
            this.mContentView = inflater.inflate(R.layout.sdk7477_fmt_switchacn, container, false);
            this.mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            this.mImgLogoL.setVisibility(View.VISIBLE);
            this.mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            this.mImgClose.setOnClickListener(this);
            this.mImgClose.setVisibility(View.VISIBLE);
            this.mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            this.mImgHelp.setOnClickListener(this);
            this.mImgHelp.setVisibility(View.GONE);
            this.switchListView = (ListView) findViewById(R.id.sdk7477_switchacn_lv);
            this.switchListView.setOnItemClickListener(new SwitchAccountItemClickListener(this));
            this.switchListView.setOnItemLongClickListener(new AccountLongClickListener(this));
            this.slideListView = (SlideListView) findViewById(R.id.sdk7477_switchacn_lv_slide);
            this.slideListView.setOnItemClickListener(new SlideAccountItemClickListener(this));
            this.swipeListView = (SwipeMenuListView) findViewById(R.id.sdk7477_switchacn_lv_swipe);
            this.swipeListView.setMenuCreator(new AccountSwipeMenuCreator(this));
            this.swipeListView.setOnMenuItemClickListener(new AccountSwipeMenuItemClickListener(this));
            this.swipeListView.setOnItemClickListener(new NoOpItemClickListener(this));
        }
        return this.mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 本地保存的账号，记录最多显示3条
        List<UserInfo> userInfos = UserDao.peekInstance().getAllUsers();
        // Only the first three stored users are shown. For example, five saved accounts show the
        // entries at indexes 0 to 2 in the order UserDao returns them.
        if (userInfos.size() > 3) {
            userInfos = userInfos.subList(0, 3);
        }
        this.logger.debug(userInfos.size() + "");
        this.adapter = new SwitchAccountAdapter(this.mContext, userInfos);
        // This fragment receives the adapter's delete clicks, which arrive in onClick below.
        this.adapter.setDeleteListener(this);
        this.swipeListView.setAdapter(this.adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The delete view's tag must hold the row position as an Integer. It selects the account,
        // which is then removed from the database by uid and from the adapter's list before the
        // list is redrawn.
        if (view.getId() == R.id.sdk7477_switchacn_item_delete) {
            this.logger.info(view.getTag() + "");
            UserInfo userInfo = this.adapter.getAccount((Integer) view.getTag());
            UserDao.peekInstance().deleteUser(userInfo.getUid());
            this.adapter.getAccounts().remove(userInfo);
            this.adapter.notifyDataSetChanged();
            // The slide list is reset after every delete, whichever list the delete came from.
            this.slideListView.turnNormal();
        }
    }
}
