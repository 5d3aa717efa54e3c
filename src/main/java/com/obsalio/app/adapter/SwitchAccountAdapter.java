/*
 * Binds stored accounts to the account-switching list, each row showing the username (marked for a
 * tourist account), the uid in parentheses, the formatted last login time, a check box and a
 * delete control. Row 0 is always shown checked as the current account, while selectedPosition is
 * a separate index that callers set and read back through getSelectedAccount. Deletion is left to
 * the caller: the listener from setDeleteListener is attached to each delete view, which is tagged
 * with its row position.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.data.UserInfo;
import com.obsalio.util.DateUtil;

import java.util.List;

/**
 * 切换账号账号列表的数据适配器
 */
public class SwitchAccountAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<UserInfo> accounts;
    /**
     * Defaults to 0 and is not checked against the list size when set.
     */
    private int selectedPosition;
    private OnClickListener deleteClickListener;

    public List<UserInfo> getAccounts() {
        return accounts;
    }

    /**
     * Sets every account's selected flag to false in place. The list must not be null, unlike getCount and
     * getAccount, which allow null.
     */
    public void clearSelection() {
        for (int i = 0; i < accounts.size(); i++) {
            accounts.get(i).setSelected(false);
        }
    }

    /**
     * No null guard: a null list throws NullPointerException, and an index outside 0 to size minus
     * 1 throws IndexOutOfBoundsException.
     */
    public UserInfo getSelectedAccount() {
        return accounts.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setDeleteListener(OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public SwitchAccountAdapter(Context context, List<UserInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.accounts != null ? this.accounts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    public UserInfo getAccount(int position) {
        return this.accounts != null ? this.accounts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        // The delete listener is attached only here, when a row is first inflated, so
        // setDeleteListener must be called before the list first draws; rows made earlier keep
        // whatever listener was set then, possibly null.
        if (convertView == null) {
            holder = new AccountViewHolder();
            convertView = inflater.inflate(R.layout.sdk7477_item_lv_acns, parent, false);
            holder.usernameView = (TextView) convertView
                    .findViewById(R.id.sdk7477_switchacn_item_tv_username);
            holder.midView = (TextView) convertView.findViewById(R.id.sdk7477_switchacn_item_tv_mid);
            holder.loginCheckBox = (CheckBox) convertView
                    .findViewById(R.id.sdk7477_switchacn_item_islogin);
            holder.dateView = (TextView) convertView.findViewById(R.id.sdk7477_switchacn_item_tv_date);
            holder.deleteView = (LinearLayout) convertView
                    .findViewById(R.id.sdk7477_switchacn_item_delete);
            // The same listener is shared by every row; the delete view carries its row's position.
            holder.deleteView.setOnClickListener(this.deleteClickListener);
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }
        // Re-tagged on every bind so a recycled row's delete view reports its current position.
        holder.deleteView.setTag(position);
        UserInfo user = getAccount(position);
        // Example: a tourist user named guest1 shows as guest1 followed by the localized tourist
        // label in parentheses; other users show the bare username.
        StringBuffer username = new StringBuffer(user.getUsername());
        if (user.isTourist()) {
            username.append("("
                    + this.context.getString(R.string.sdk7477_tourist_account) + ")");
        }
        holder.usernameView.setText(username.toString());
        // The uid is wrapped in parentheses, so 1024 is shown as (1024).
        holder.midView.setText("(" + user.getUid() + ")");
        // lastLoginTime must parse as a long, otherwise Long.parseLong throws NumberFormatException while
        // the row is being bound.
        holder.dateView.setText(DateUtil.formatDate(Long.parseLong(user
                .getLastLoginTime())));
        // 只有第一项（当前登录账号）为选中状态，复用的视图需重置
        holder.loginCheckBox.setChecked(position == 0);
        return convertView;
    }

    class AccountViewHolder {
        TextView usernameView;
        TextView midView;
        CheckBox loginCheckBox;
        TextView dateView;
        LinearLayout deleteView;
    }
}
