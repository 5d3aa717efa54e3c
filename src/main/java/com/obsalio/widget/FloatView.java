package com.obsalio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.HttpService;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.util.Logger;
import com.obsalio.util.SpUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnClickListener,
		View.OnTouchListener {

	public static final String TAG = "FloatView";

	final Logger mLog = Logger.getInstance();

	private View mRootView;

	private FrameLayout mFlFloatLogo;

	LinearLayout mLlFloatMenu;

	ImageView mIvFloatLogo;

	private TextView mTVPerson;

	private TextView mTVGiftbag;

	private TextView mTVHelp;

	ImageView mImgNews;

	private ImageView mImgGB;

	private ImageView mImgHelp;

	private ImageView mImgUC;

	private TextView mTVNews;

	private View mVStart;

	private View mVEnd;

	WindowManager mWindowManager;

	WindowManager.LayoutParams mWmParams;

	private int mScreenWidth;

	private int mScreenHeight;

	private float mTouchStartX;

	private float mTouchStartY;

	private TimerTask mTimerTask;

	private Timer mTimer;

	boolean mCanHide;

	private boolean mDraging;

	Context mContext;

	boolean mIsRight;

	public static final String KEY_FLOATING_X = "KEY_FLOATING_X";

	public static final String KEY_FLOATING_Y = "KEY_FLOATING_Y";

	final int HANDLER_TYPE_HIDE_LOGO = 100;

	final int HANDLER_TYPE_CANCEL_ANIM = 101;

	boolean mShowLoader = true;

	final Handler mTimerHandler = new Handler(new FloatHideCallback(this));

	public FloatView(Activity context) {
		super(context);

		mLog.track(this);

		mContext = context;

		View floatView = createView();
		addView(floatView);

		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		mScreenWidth = outMetrics.widthPixels;
		mScreenHeight = outMetrics.heightPixels;

		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		mWmParams = new WindowManager.LayoutParams();
		mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		mWmParams.token = context.getWindow().getDecorView().getWindowToken();
		mWmParams.format = PixelFormat.RGBA_8888;
		mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mWmParams.gravity = Gravity.START | Gravity.TOP;
		int storedX = SpUtil.getInt(mContext, KEY_FLOATING_X, 0);
		int storedY = SpUtil.getInt(mContext, KEY_FLOATING_Y,
				mScreenHeight / 2);
		mWmParams.x = storedX;
		mWmParams.y = storedY;
		if (storedX != 0) {
			mIsRight = true;
		}

		mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mWindowManager.addView(this, mWmParams);
		mTimer = new Timer();
	}

	private View createView() {
		mRootView = LayoutInflater.from(mContext).inflate(
				R.layout.sdk7477_widget_floatmenu, null);
		mRootView.setVisibility(View.VISIBLE);
		mFlFloatLogo = (FrameLayout) mRootView
				.findViewById(R.id.sdk7477_floatmenu_fl_icon);
		mFlFloatLogo.setVisibility(View.VISIBLE);
		mIvFloatLogo = (ImageView) mRootView
				.findViewById(R.id.sdk7477_floatmenu_img_icon);
		mIvFloatLogo.setVisibility(View.VISIBLE);
		mLlFloatMenu = (LinearLayout) mRootView
				.findViewById(R.id.sdk7477_floatmenu_ll);
		mLlFloatMenu.setVisibility(View.GONE);
		mTVPerson = (TextView) mRootView
				.findViewById(R.id.sdk7477_floatmenu_usercenter);
		mTVPerson.setOnClickListener(this);
		mImgUC = (ImageView) mRootView
				.findViewById(R.id.sdk7477_floatmenu_usercenter_rp);
		mImgUC.setVisibility(View.GONE);
		mTVGiftbag = (TextView) mRootView
				.findViewById(R.id.sdk7477_floatmenu_giftbag);
		mTVGiftbag.setOnClickListener(this);
		mImgGB = (ImageView) mRootView
				.findViewById(R.id.sdk7477_floatmenu_giftbag_rp);
		mImgGB.setVisibility(View.GONE);
		mTVHelp = (TextView) mRootView.findViewById(R.id.sdk7477_floatmenu_help);
		mTVHelp.setOnClickListener(this);
		mImgHelp = (ImageView) mRootView
				.findViewById(R.id.sdk7477_floatmenu_help_rp);
		mImgHelp.setVisibility(View.GONE);

		mTVNews = (TextView) mRootView.findViewById(R.id.sdk7477_floatmenu_news);
		mTVNews.setOnClickListener(this);
		mImgNews = (ImageView) mRootView
				.findViewById(R.id.sdk7477_floatmenu_news_rp);
		mImgNews.setVisibility(View.GONE);
		mVStart = mRootView.findViewById(R.id.sdk7477_floatmenu_margin_start);
		mVEnd = mRootView.findViewById(R.id.sdk7477_floatmenu_margin_end);
		mVStart.setVisibility(VISIBLE);
		mVEnd.setVisibility(VISIBLE);
		mRootView.setOnTouchListener(this);
		mRootView.setOnClickListener(this);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mRootView.measure(w, h);

		return mRootView;
	}

	@Override
	public void onClick(View v) {
		if (v == mRootView) {
			if (mDraging) {
				return;
			}
			if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
				mLlFloatMenu.setVisibility(View.GONE);
			} else {
				mLlFloatMenu.setVisibility(View.VISIBLE);
				requestUnreadNews();
			}
		} else if (v == mTVPerson) {
			Intent intent = new Intent(mContext, SDKActivity.class);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.USERCENTER);
			mContext.startActivity(intent);
		} else if (v == mTVGiftbag) {
			Intent intent = new Intent();
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.GIFTBAG);
			intent.setClass(mContext, SDKActivity.class);
			mContext.startActivity(intent);
		} else if (v == mTVHelp) {
			Intent intent = new Intent(mContext, SDKActivity.class);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.HELP);
			mContext.startActivity(intent);
		} else if (v == mTVNews) {
			Intent intent = new Intent(mContext, SDKActivity.class);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.NEWS);
			mContext.startActivity(intent);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		removeTimerTask();
		int action = event.getAction();
		int currentX = (int) event.getRawX();
		int currentY = (int) event.getRawY();
		// 触笔相对于悬浮窗口的坐标
		float x = 0;
		float y = 0;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			mTouchStartX = x;
			mTouchStartY = y;
			mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon);
			mWmParams.alpha = 1.0f;
			mWindowManager.updateViewLayout(this, mWmParams);
			mDraging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			x = event.getX();
			y = event.getY();
			if (Math.abs(mTouchStartX - x) > 3
					|| Math.abs(mTouchStartY - y) > 3) {
				mDraging = true;
				mWmParams.x = (int) (currentX - mTouchStartX);
				mWmParams.y = (int) (currentY - mTouchStartY);
				// 更新floatView的坐标
				mWindowManager.updateViewLayout(this, mWmParams);
				mLlFloatMenu.setVisibility(View.GONE);
				return false;
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mWmParams.x >= mScreenWidth / 2) {
				mWmParams.x = mScreenWidth;
				mIsRight = true;
			} else if (mWmParams.x < mScreenWidth / 2) {
				mIsRight = false;
				mWmParams.x = 0;
			}
			mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon);
			refreshFloatMenu(mIsRight);
			savePosition();
			timerForHide();
			// 更新浮动窗口位置参数
			mWindowManager.updateViewLayout(this, mWmParams);
			// 初始化
			mTouchStartX = mTouchStartY = 0;
			break;
		default:
			return false;
		}

		return false;
	}

	private void showToastShort(String s) {
		new ToastHandler(this, Looper.getMainLooper(), s)
				.sendEmptyMessage(1);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;
		mScreenHeight = outMetrics.heightPixels;
		int oldX = mWmParams.x;
		int oldY = mWmParams.y;
		switch (newConfig.orientation) {

		case Configuration.ORIENTATION_PORTRAIT:
			if (mIsRight) {
				mWmParams.x = mScreenWidth;
				mWmParams.y = oldY;
			} else {
				mWmParams.x = oldX;
				mWmParams.y = oldY;
			}

			break;

		case Configuration.ORIENTATION_LANDSCAPE:

			if (mIsRight) {
				mWmParams.x = mScreenWidth;
				mWmParams.y = oldY;
			} else {
				mWmParams.x = oldX;
				mWmParams.y = oldY;
			}

			break;
		}
		mWindowManager.updateViewLayout(this, mWmParams);
	}

	final void refreshFloatMenu(boolean isRight) {
		LinearLayout.LayoutParams startParams;
		LinearLayout.LayoutParams endParams;
		FrameLayout.LayoutParams iconParams;
		FrameLayout.LayoutParams flLayoutParams;
		int smallPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		int bigPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 44, getResources()
						.getDisplayMetrics());
		if (isRight) {
			iconParams = (FrameLayout.LayoutParams) mIvFloatLogo
					.getLayoutParams();
			iconParams.gravity = Gravity.END;
			mIvFloatLogo.setLayoutParams(iconParams);
			flLayoutParams = (FrameLayout.LayoutParams) mFlFloatLogo
					.getLayoutParams();
			flLayoutParams.gravity = Gravity.END;
			mFlFloatLogo.setLayoutParams(flLayoutParams);
			startParams = (LinearLayout.LayoutParams) mVStart.getLayoutParams();
			startParams.width = smallPadding;
			mVStart.setLayoutParams(startParams);
			endParams = (LinearLayout.LayoutParams) mVEnd.getLayoutParams();
			endParams.width = bigPadding;
			mVEnd.setLayoutParams(endParams);
		} else {
			iconParams = (FrameLayout.LayoutParams) mIvFloatLogo
					.getLayoutParams();
			iconParams.setMargins(0, 0, 0, 0);
			iconParams.gravity = Gravity.START;
			mIvFloatLogo.setLayoutParams(iconParams);
			flLayoutParams = (FrameLayout.LayoutParams) mFlFloatLogo
					.getLayoutParams();
			flLayoutParams.gravity = Gravity.START;
			mFlFloatLogo.setLayoutParams(flLayoutParams);
			startParams = (LinearLayout.LayoutParams) mVStart.getLayoutParams();
			startParams.width = bigPadding;
			mVStart.setLayoutParams(startParams);
			endParams = (LinearLayout.LayoutParams) mVEnd.getLayoutParams();
			endParams.width = smallPadding;
			mVEnd.setLayoutParams(endParams);
		}
	}

	void savePosition() {
		int x = mWmParams.x;
		int y = mWmParams.y;
		SpUtil.putInt(mContext, KEY_FLOATING_X, x);
		SpUtil.putInt(mContext, KEY_FLOATING_Y, y);
	}

	private void timerForHide() {
		mCanHide = true;
		if (mTimerTask != null) {
			try {
				mTimerTask.cancel();
				mTimerTask = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mTimerTask = new HideMessageTask(this);
		if (mCanHide) {
			mTimer.schedule(mTimerTask, 3000, 3000);
		}
	}

	private void removeTimerTask() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	private void removeFloatView() {
		try {
			mWindowManager.removeViewImmediate(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 悬浮球显示
	 */
	public void show() {
		mLog.track(this);
		setVisibility(View.VISIBLE);
		mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon);
		mWmParams.alpha = 1.0F;
		timerForHide();
	}

	/**
	 * 悬浮球隐藏
	 */
	public void hide() {
		mLog.track(this);
		mDraging = false;
		setVisibility(View.GONE);
	}

	public void destroy() {
		removeFloatView();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		try {
			mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
			mTimerHandler.removeMessages(HANDLER_TYPE_CANCEL_ANIM);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mWindowManager = null;
		mContext = null;
	}

	private void requestUnreadNews() {
		HttpService server = RetrofitUtils.getInstance().getHttpServer();
		UserInfo user = SDK7477.getUserInfo();

		Map<String, String> map = new HashMap<>();
		map.put("appid", SDK7477.getInstance().getAppId(mContext));
		map.put("uid", user.getUid());
		map.put("type", "12");
		map.put("getall", "1");
		map.put("ts", System.currentTimeMillis() + "");
		map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext)));
		server.getNews(map).enqueue(new UnreadBadgeCallback(this));
	}

}
