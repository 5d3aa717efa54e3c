package com.obsalio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.obsalio.api.R;

public class SlipSwitch extends View implements OnTouchListener {
	// 是否正在滑动
	private boolean touching = false;
	// 开关的宽度
	private int switchWidth;
	// 开关的高度
	private int switchHeight;
	// 当前状态：true:打开 false:关闭 
	private boolean checked = false;
	// 开关打开背景
	private Drawable onDrawable;
	// 开关关闭背景
	private Drawable offDrawable;
	// 记录滑动中水平位置
	private float touchX;
	// 滑动效果开关监听
	private OnSwitchListener listener;
	
	// 按压时间轻触事件
	private long pressTime= 0;
	
	private Context context;
	public SlipSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDrawables();
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDrawables();
	}

	// 图片预加载
	private void initDrawables() {
		loadDrawables(R.drawable.sdk7477_icon_slipswitch_off, R.drawable.sdk7477_icon_slipswitch_on);
	}

	private void loadDrawables(int drawableResOff, int drawableResOn) {
		offDrawable = getResources().getDrawable(drawableResOff);
		onDrawable = getResources().getDrawable(drawableResOn);
		// 以打开背景为准确定整体宽度、高度
		switchWidth = onDrawable.getIntrinsicWidth();
		switchHeight = onDrawable.getIntrinsicHeight();
	}

	public void setSwitchState(boolean checked) {
		this.checked = checked;
		invalidate();
	}
	
	private boolean getSwitchState() {
		return checked;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(switchWidth, switchHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable drawable = null;
		if (touching) {
			if (touchX >= (switchWidth / 2)) {
				offDrawable.setBounds(0, 0, switchWidth,
						switchHeight);
				offDrawable.draw(canvas);
			}
			onDrawable.setBounds(0, 0, switchWidth, switchHeight);
			drawable = onDrawable;
			
		} else {
			if (checked) {
				offDrawable.setBounds(0, 0, switchWidth,
						switchHeight);
				drawable = offDrawable;
			} else {
				onDrawable.setBounds(0, 0, switchWidth, switchHeight);
				drawable = onDrawable;
			}
			
		}
		drawable.draw(canvas);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean setWhenRelease = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			if (event.getX() > switchWidth || event.getY() > switchHeight) {
				return false;
			}
			touching = true;
			pressTime = System.currentTimeMillis();
			touchX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			if((System.currentTimeMillis() - pressTime) < 300) {
				checked = checked ? false : true;
				if (listener != null) {
					listener.onSwitchChanged(this, this.checked);
				}
			} else {
				setWhenRelease = event.getX() >= (switchWidth / 2);
				if (setWhenRelease != checked) {
					checked = setWhenRelease;
					if (listener != null) {
						listener.onSwitchChanged(this, this.checked);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		case MotionEvent.ACTION_OUTSIDE:
		default:
			break;
		}
		invalidate();
		return true;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}
	
	public interface OnSwitchListener {
		/**
		 * 开关状态变更回调
		 * @param view Switch控件
		 * @param checked 当前最新的状态
		 */
		public abstract void onSwitchChanged(SlipSwitch view, boolean checked);
	}

}
