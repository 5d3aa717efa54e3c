package com.obsalio.widget.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a {@link SwipeMenu}: an optional icon above an optional title, on a background,
 * with a fixed width in pixels.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor;
    private Drawable mIcon;
    private Drawable mBackground;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * @param size text size in sp
     */
    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    @SuppressWarnings("deprecation")
    public void setIcon(int resId) {
        mIcon = mContext.getResources().getDrawable(resId);
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    /**
     * @param width width in pixels
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    String getTitle() {
        return mTitle;
    }

    int getTitleSize() {
        return mTitleSize;
    }

    int getTitleColor() {
        return mTitleColor;
    }

    Drawable getIcon() {
        return mIcon;
    }

    Drawable getBackground() {
        return mBackground;
    }

    int getWidth() {
        return mWidth;
    }
}
