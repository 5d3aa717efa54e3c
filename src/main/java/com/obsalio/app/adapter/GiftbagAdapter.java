/*
 * Binds gift-package entries to list rows: a logo loaded through Universal Image Loader, the name,
 * card number and card type name, and a button whose text shows whether the gift was received. The
 * button carries its GiftbagBean as a tag and calls the listener given to setReceiveListener, so
 * that listener can read the row's gift from the clicked view. A shared GiftImageLoadListener
 * fades an image in only the first time its URL finishes loading in the process.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.api.R;
import com.obsalio.bean.GiftbagBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

// 礼包列表的数据适配器
public class GiftbagAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    /**
     * One listener instance per adapter, but the URL record it uses is static and so is shared by
     * all adapters.
     */
    private ImageLoadingListener imageLoadingListener = new GiftImageLoadListener();
    private View.OnClickListener receiveListener;
    private List<GiftbagBean> gifts;

    public GiftbagAdapter(Context context, List<GiftbagBean> gifts) {
        this.gifts = gifts;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // The default drawable covers loading, a null or empty URI and failure; images are cached
        // in memory and on disk, and EXIF orientation is applied.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.sdk7477_image_default)
                .showImageForEmptyUri(R.drawable.sdk7477_image_default)
                .showImageOnFail(R.drawable.sdk7477_image_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    public void setReceiveListener(View.OnClickListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return getGift(position);
    }

    public GiftbagBean getGift(int position) {
        return gifts == null ? null : gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = inflater.inflate(R.layout.sdk7477_item_lv_giftbag, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.sdk7477_gift_item_iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.sdk7477_gift_item_tv_name);
            holder.cardNumView = (TextView) convertView.findViewById(R.id.sdk7477_gift_item_tv_cardnum);
            holder.timeView = (TextView) convertView.findViewById(R.id.sdk7477_gift_item_tv_time);
            holder.operateButton = (Button) convertView.findViewById(R.id.sdk7477_gift_item_btn_operat);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        // Reads gifts without the null guard of getGift; with a null list getCount is 0, so
        // getView is not reached.
        GiftbagBean gift = gifts.get(position);
        ImageLoader.getInstance().displayImage(gift.getLogo(), holder.iconView, displayOptions,
                imageLoadingListener);
        holder.nameView.setText(gift.getName());
        holder.cardNumView.setText(gift.getCardNum());
        holder.timeView.setText(gift.getCardTypeName());
        holder.operateButton.setText(gift.isReceived() ? context
                .getString(R.string.sdk7477_already_receive) : context
                .getString(R.string.sdk7477_click_receive));
        // Set on every bind, not only at inflation, so a listener given after rows exist still
        // reaches recycled rows; a null listener leaves the button without a handler.
        holder.operateButton.setOnClickListener(receiveListener);
        // Re-tagged on each bind so a recycled button refers to its current gift, not the one it
        // showed before.
        holder.operateButton.setTag(gift);
        return convertView;
    }

    static class GiftViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView cardNumView;
        TextView timeView;
        Button operateButton;
    }

    private static class GiftImageLoadListener extends SimpleImageLoadingListener {
        /**
         * Static, so a URL faded once is not faded again even in a new adapter; it gains one entry
         * per distinct URL and nothing here removes entries.
         */
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completion for a URL runs a 500 ms fade and records the URL;
                // a later display of the same URL, such as from the memory cache after scrolling,
                // appears without fading. A null bitmap skips both.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }
}
