/*
 * Deletes an account row from AccountPopAdapter when its delete control is clicked: the position
 * comes from the view's Integer tag, the user is removed through UserDao and from the adapter's
 * list, then the list redraws.
 */
package com.obsalio.app.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.obsalio.data.UserInfo;
import com.obsalio.db.UserDao;

/**
 * 账号删除按钮点击事件
 */
class AccountDeleteClickListener implements OnClickListener {
    final AccountPopAdapter adapter;

    AccountDeleteClickListener(AccountPopAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        UserInfo user = adapter.getAccount(position);
        // 删除该用户数据
        UserDao.peekInstance().deleteUser(user.getUid());
        adapter.accounts.remove(user);
        // 刷新数据
        adapter.notifyDataSetChanged();
    }
}
