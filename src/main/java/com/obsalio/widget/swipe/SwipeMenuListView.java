package com.obsalio.widget.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A ListView whose rows reveal a menu when swiped to the left. Each row is the adapter's own row
 * followed by the menu built by the {@link SwipeMenuCreator}; the menu stays hidden until the row
 * is swiped left, and a swipe to the right closes it. At most one row is open. A tap on a menu
 * item calls the {@link OnMenuItemClickListener} with the row position and the item index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private float mDownX;
    private float mDownY;
    private int mTouchPosition = INVALID_POSITION;
    private int mOpenPosition = INVALID_POSITION;
    private boolean mSwiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenPosition = INVALID_POSITION;
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
                if (mOpenPosition != INVALID_POSITION && mTouchPosition != mOpenPosition) {
                    setOpenPosition(INVALID_POSITION);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mSwiping && mTouchPosition != INVALID_POSITION
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    // the rows and the list must not take this gesture as a click or a scroll
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    if (ev.getX() < mDownX) {
                        setOpenPosition(mTouchPosition);
                    } else if (mTouchPosition == mOpenPosition) {
                        setOpenPosition(INVALID_POSITION);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Opens the menu of the row at the position (closing any other), or closes all with
     * {@link #INVALID_POSITION}.
     */
    private void setOpenPosition(int position) {
        mOpenPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                MenuRow row = (MenuRow) child;
                row.mMenuView.setVisibility(row.mPosition == mOpenPosition ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Wraps the caller's adapter: every row becomes a {@link MenuRow}.
     */
    private class MenuAdapter extends BaseAdapter {

        final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new WrappedDataObserver(this));
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView == null) {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new MenuRow(getContext(), mAdapter.getView(position, null, parent), menu);
                List<SwipeMenuItem> items = menu.getMenuItems();
                for (int i = 0; i < items.size(); i++) {
                    row.mMenuView.getChildAt(i).setOnClickListener(new MenuItemClickListener(row, i));
                }
            } else {
                row = (MenuRow) convertView;
                row.setContentView(mAdapter.getView(position, row.mContentView, parent));
            }
            row.mPosition = position;
            row.mMenuView.setVisibility(position == mOpenPosition ? VISIBLE : GONE);
            return row;
        }
    }

    /**
     * Passes changes of the caller's adapter on; the open menu is closed, as its row may be gone.
     */
    private class WrappedDataObserver extends DataSetObserver {

        final MenuAdapter mMenuAdapter;

        WrappedDataObserver(MenuAdapter menuAdapter) {
            mMenuAdapter = menuAdapter;
        }

        @Override
        public void onChanged() {
            mOpenPosition = INVALID_POSITION;
            mMenuAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mOpenPosition = INVALID_POSITION;
            mMenuAdapter.notifyDataSetInvalidated();
        }
    }

    private class MenuItemClickListener implements View.OnClickListener {

        final MenuRow mRow;
        final int mIndex;

        MenuItemClickListener(MenuRow row, int index) {
            mRow = row;
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            boolean keepOpen = mOnMenuItemClickListener != null
                    && mOnMenuItemClickListener.onMenuItemClick(mRow.mPosition, mRow.mMenu, mIndex);
            if (!keepOpen) {
                setOpenPosition(INVALID_POSITION);
            }
        }
    }

    /**
     * A row: the caller's row view, then the menu (hidden while the row is closed).
     */
    private static class MenuRow extends LinearLayout {

        final SwipeMenu mMenu;
        final LinearLayout mMenuView;
        View mContentView;
        int mPosition;

        MenuRow(Context context, View contentView, SwipeMenu menu) {
            super(context);
            setOrientation(HORIZONTAL);
            mMenu = menu;
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(HORIZONTAL);
            for (SwipeMenuItem item : menu.getMenuItems()) {
                mMenuView.addView(createItemView(context, item),
                        new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            setContentView(contentView);
            addView(mMenuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void setContentView(View contentView) {
            if (contentView == mContentView) {
                return;
            }
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = contentView;
            addView(contentView, 0, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        private static View createItemView(Context context, SwipeMenuItem item) {
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(item.getIcon());
                itemView.addView(icon);
            }
            if (!TextUtils.isEmpty(item.getTitle())) {
                TextView title = new TextView(context);
                title.setText(item.getTitle());
                title.setGravity(Gravity.CENTER);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                title.setTextColor(item.getTitleColor());
                itemView.addView(title);
            }
            return itemView;
        }
    }
}
