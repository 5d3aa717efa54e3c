package com.obsalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.obsalio.api.R;

/**
 * A ListView whose rows slide open: swiping a row to the left shows its delete button
 * ({@code sdk7477_switchacn_item_delete}), swiping it to the right or {@link #turnNormal()} hides it
 * again. At most one row is open. While a row is open, or after a slide, item clicks are not
 * allowed (see {@link #isAllowItemClick()}); a touch on another row closes the open one.
 */
public class SlideListView extends ListView {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mSlidePosition = INVALID_POSITION;
    private int mOpenPosition = INVALID_POSITION;
    private boolean mSliding;
    private boolean mAllowItemClick = true;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * @return false while a row is open or when the current touch was a slide
     */
    public boolean isAllowItemClick() {
        return mAllowItemClick;
    }

    /**
     * Closes the open row, if any.
     */
    public void turnNormal() {
        mOpenPosition = INVALID_POSITION;
        refreshRows();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSliding = false;
                mSlidePosition = pointToPosition((int) mDownX, (int) mDownY);
                mAllowItemClick = mOpenPosition == INVALID_POSITION;
                if (mOpenPosition != INVALID_POSITION && mSlidePosition != mOpenPosition) {
                    turnNormal();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mSliding && mSlidePosition != INVALID_POSITION
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSliding = true;
                    mAllowItemClick = false;
                    // the rows and the list must not take this gesture as a click or a scroll
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSliding) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    if (ev.getX() < mDownX) {
                        mOpenPosition = mSlidePosition;
                        refreshRows();
                    } else if (mSlidePosition == mOpenPosition) {
                        turnNormal();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        refreshRows();
    }

    /**
     * Shows the delete button of the open row and hides it on every other visible row.
     */
    private void refreshRows() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View delete = getChildAt(i).findViewById(R.id.sdk7477_switchacn_item_delete);
            if (delete != null) {
                delete.setVisibility(first + i == mOpenPosition ? VISIBLE : GONE);
            }
        }
    }
}
