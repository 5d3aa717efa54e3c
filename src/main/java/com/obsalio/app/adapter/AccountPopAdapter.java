/*
 * Backs the account pop-up list, where each row shows a stored user's name and a delete control.
 * Every row shares one AccountDeleteClickListener, which finds its row through the Integer
 * position tagged on the delete view in getView. That listener then edits the accounts list held
 * here, so the list is state shared by the two classes. A null list counts as empty.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.data.UserInfo;

import java.util.List;

/**
 * 账号弹出列表适配器
 */
public class AccountPopAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    List<UserInfo> accounts;
    /**
     * Created at field initialization, before the constructor body runs, so it exists by the first
     * getView; one instance serves every row.
     */
    private OnClickListener deleteListener = new AccountDeleteClickListener(
            this);

    public AccountPopAdapter(Context context, List<UserInfo> accounts) {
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
        AccountPopViewHolder holder;
        if (convertView == null) {
            holder = new AccountPopViewHolder();
            convertView = inflater.inflate(R.layout.sdk7477_item_lv_acnspop,
                    parent, false);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.sdk7477_itemacns_tv_acn);
            holder.deleteView = (LinearLayout) convertView
                    .findViewById(R.id.sdk7477_itemacns_ll_delete);
            holder.deleteView.setOnClickListener(deleteListener);
            convertView.setTag(holder);
        } else {
            holder = (AccountPopViewHolder) convertView.getTag();
        }
        // 复用的视图也要更新删除按钮对应的位置
        holder.deleteView.setTag(position);
        // getAccount returns null for a null list, but getView is only called for positions below
        // getCount, which is 0 in that case.
        UserInfo user = getAccount(position);
        holder.nameView.setText(user.getUsername());
        return convertView;
    }

    /**
     * Holds a row's views so a recycled row skips the findViewById lookups.
     */
    class AccountPopViewHolder {
        TextView nameView;
        LinearLayout deleteView;
    }
}
