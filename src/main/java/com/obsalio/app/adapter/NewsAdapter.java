/*
 * Binds MessageInfo entries to list rows showing each message's title and send date, reusing
 * inflated rows through a NewsViewHolder kept in the row's tag. A null list counts as empty.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.data.MessageInfo;

import java.util.List;

/**
 * 消息列表数据适配器
 */
public class NewsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, so changes the caller makes to this list show after notifyDataSetChanged.
     */
    private List<MessageInfo> newsList;

    public NewsAdapter(Context context, List<MessageInfo> newsList) {
        this.newsList = newsList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    public MessageInfo getNews(int position) {
        return newsList == null ? null : newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed and don't identify a
        // message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        if (convertView == null) {
            holder = new NewsViewHolder();
            convertView = inflater.inflate(R.layout.sdk7477_item_lv_news, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.sdk7477_news_item_tv_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.sdk7477_news_item_tv_date);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.sdk7477_news_item_img_arrow);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        // Reads newsList without the null guard of getNews; this relies on getCount returning 0
        // for a null list so getView is never called.
        MessageInfo news = newsList.get(position);
        holder.titleView.setText(news.getTitle());
        // The send date is shown as the string MessageInfo returns, with no formatting here.
        holder.dateView.setText(news.getSendDate());
        return convertView;
    }

    static class NewsViewHolder {
        TextView titleView;
        TextView dateView;
        ImageView arrowView;
    }
}
