package com.obsalio.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current item in the middle, with its neighbours above and below. Dragging
 * up or down moves the current item one step per item height; the scrolling listeners are told
 * when a drag starts and when it ends. A cyclic wheel wraps around at both ends.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private NumericWheelAdapter mAdapter;
    private String mLabel;
    private boolean mCyclic;
    private int mCurrentItem;
    private final List<WheelListener> mScrollingListeners = new ArrayList<>();

    private final Paint mItemPaint;
    private final Paint mValuePaint;
    private final Paint mLinePaint;
    private final int mItemHeight;

    private float mLastY;
    /** Pixels the items are dragged by, less than one item height either way. */
    private float mScrollOffset;
    private boolean mScrolling;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        mItemHeight = (int) (textSize * 2);
        mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mItemPaint.setTextSize(textSize);
        mItemPaint.setTextAlign(Paint.Align.CENTER);
        mItemPaint.setColor(Color.GRAY);
        mValuePaint = new Paint(mItemPaint);
        mValuePaint.setColor(Color.BLACK);
        mValuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.LTGRAY);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        mAdapter = adapter;
        int count = adapter.getItemsCount();
        if (mCurrentItem >= count) {
            mCurrentItem = count - 1;
        }
        requestLayout();
        invalidate();
    }

    /**
     * @param label text drawn after the current value (e.g. a unit)
     */
    public void setLabel(String label) {
        mLabel = label;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void addScrollingListener(WheelListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Out-of-range indexes wrap around on a cyclic wheel and are clamped otherwise.
     */
    public void setCurrentItem(int index) {
        int count = mAdapter.getItemsCount();
        if (mCyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        mCurrentItem = index;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mScrolling) {
                    mScrolling = true;
                    for (WheelListener listener : mScrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollBy(event.getY() - mLastY);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                invalidate();
                if (mScrolling) {
                    mScrolling = false;
                    for (WheelListener listener : mScrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Drags the items by dy pixels (down shows earlier items), stepping the current item each time
     * the drag passes half an item height.
     */
    private void scrollBy(float dy) {
        mScrollOffset += dy;
        while (mScrollOffset > mItemHeight / 2f && canMove(-1)) {
            mCurrentItem = indexAt(-1);
            mScrollOffset -= mItemHeight;
        }
        while (mScrollOffset < -mItemHeight / 2f && canMove(1)) {
            mCurrentItem = indexAt(1);
            mScrollOffset += mItemHeight;
        }
        // a non-cyclic wheel stops at its ends
        if (!canMove(-1) && mScrollOffset > 0 || !canMove(1) && mScrollOffset < 0) {
            mScrollOffset = 0;
        }
        invalidate();
    }

    private boolean canMove(int step) {
        int index = mCurrentItem + step;
        return mCyclic || index >= 0 && index < mAdapter.getItemsCount();
    }

    /**
     * @return the index {@code step} items away from the current one, wrapped on a cyclic wheel,
     *         or -1 if there is none
     */
    private int indexAt(int step) {
        int count = mAdapter.getItemsCount();
        int index = mCurrentItem + step;
        if (mCyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        if (mAdapter != null && mAdapter.getItemsCount() > 0) {
            String label = mLabel != null ? mLabel : "";
            textWidth = Math.max(mValuePaint.measureText(mAdapter.getItem(0) + label),
                    mValuePaint.measureText(mAdapter.getItem(mAdapter.getItemsCount() - 1) + label));
        }
        int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        // one extra item on each side shows up while dragging
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int step = -half; step <= half; step++) {
            int index = indexAt(step);
            if (index < 0) {
                continue;
            }
            String text = mAdapter.getItem(index);
            Paint paint = mItemPaint;
            if (step == 0) {
                paint = mValuePaint;
                if (mLabel != null) {
                    text = text + mLabel;
                }
            } else {
                mItemPaint.setAlpha(Math.max(40, 255 - 70 * Math.abs(step)));
            }
            float itemCenterY = centerY + step * mItemHeight + mScrollOffset;
            float baseline = itemCenterY - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, centerX, baseline, paint);
        }
    }
}
