/*
 * Handles taps on the account list's swipe-menu buttons. Index 0 is the first button added by
 * AccountSwipeMenuCreator ("use") and index 1 the second ("delete"). Using an account relaunches
 * login with it, and deleting removes it from the user database and from the list.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.db.UserDao;
import com.obsalio.data.UserInfo;
import com.obsalio.util.ToastUtil;
import com.obsalio.widget.swipe.SwipeMenu;
import com.obsalio.widget.swipe.SwipeMenuListView;

class AccountSwipeMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

    final SwitchAccountFragment fragment;

    AccountSwipeMenuItemClickListener(SwitchAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                // use
                fragment.adapter.setSelectedPosition(position);
                // 切换帐号
                if (position != 0) {
                    // For any row but 0, the login flag is cleared and LoginActivity starts with
                    // that account under "param1" and cancel disabled; every "use" tap then closes
                    // the activity.
                    SDK7477.isLoginSuccess = false;
                    Intent i = new Intent(fragment.mContext, LoginActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("param1", fragment.adapter.getAccount(position));
                    i.putExtras(b);
                    i.putExtra("KEY_CANCELABLE", false);
                    i.putExtra("KEY_POSITION", LoginActivity.LOGINUNAME);
                    fragment.mContext.startActivity(i);
                }
                fragment.finishActivity();
                break;
            case 1:
                // delete
                fragment.logger.verbose("" + position);
                // Row 0 cannot be deleted while SDK7477.isLoginSuccess is true; a toast is shown
                // instead and nothing changes.
                if (position == 0 && SDK7477.isLoginSuccess) {
                    ToastUtil.show(fragment.mContext, "\u5f53\u524d\u8d26\u53f7\u6b63\u5728\u4f7f\u7528");
                    break;
                }
                // The account is fetched before removal so the same object is deleted by uid from
                // the database and then removed from the adapter list.
                UserInfo userInfo = fragment.adapter.getAccount(position);
                UserDao.peekInstance().deleteUser(userInfo.getUid());
                fragment.adapter.getAccounts().remove(userInfo);
                fragment.adapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

}
