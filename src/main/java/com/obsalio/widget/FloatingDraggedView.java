package com.obsalio.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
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

public class FloatingDraggedView extends FrameLayout {
    public static final String TAG = "FloatingDraggedView";
    final Logger mLog = Logger.getInstance();

    View mFloatView;

    ImageView mIvFloatLogo;
    LinearLayout mLlFloatMenu;
    ImageView mImgNews;
    Context mContext;
    // 悬浮球右/左侧标志
    boolean mIsRight;
    // 自动隐藏定时器的控制标志
    boolean mCanHide;
    // 消息提醒
    private ImageView mImgUC, mImgGB, mImgHelp;

    private FrameLayout mFlFloatLogo;
    private TextView mUserCenter, mGiftbag, mHelp, mNews;
    private Timer mTimer;
    private TimerTask mTimerTask;
    ViewDragHelper mDragHelper;

    public FloatingDraggedView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public FloatingDraggedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public FloatingDraggedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        View floatMenu = LayoutInflater.from(mContext).inflate(R.layout.sdk7477_widget_floatmenu, null);
        super.addView(floatMenu, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        savePosition();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        restorePosition();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    void init() {
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback(this));
    }

    void initView() {
        mFloatView = findViewById(R.id.sdk7477_floatmenu_root);
        mFloatView.setVisibility(GONE);
        mFloatView.setOnClickListener(new FloatMenuToggleListener(this));

        mFlFloatLogo = (FrameLayout) findViewById(R.id.sdk7477_floatmenu_fl_icon);
        mFlFloatLogo.setVisibility(VISIBLE);
        mIvFloatLogo = (ImageView) findViewById(R.id.sdk7477_floatmenu_img_icon);
        mLlFloatMenu = (LinearLayout) findViewById(R.id.sdk7477_floatmenu_ll);
        mLlFloatMenu.setVisibility(GONE);

        mUserCenter = (TextView) findViewById(R.id.sdk7477_floatmenu_usercenter);
        mUserCenter.setOnClickListener(new UserCenterClickListener(this));
        mImgUC = (ImageView) findViewById(R.id.sdk7477_floatmenu_usercenter_rp);
        mImgUC.setVisibility(GONE);

        mGiftbag = (TextView) findViewById(R.id.sdk7477_floatmenu_giftbag);
        mGiftbag.setOnClickListener(new GiftbagClickListener(this));
        mImgGB = (ImageView) findViewById(R.id.sdk7477_floatmenu_giftbag_rp);
        mImgGB.setVisibility(GONE);

        mHelp = (TextView) findViewById(R.id.sdk7477_floatmenu_help);
        mHelp.setOnClickListener(new HelpClickListener(this));
        mImgHelp = (ImageView) findViewById(R.id.sdk7477_floatmenu_help_rp);
        mImgHelp.setVisibility(GONE);

        mNews = (TextView) findViewById(R.id.sdk7477_floatmenu_news);
        mNews.setOnClickListener(new NewsClickListener(this));
        mImgNews = (ImageView) findViewById(R.id.sdk7477_floatmenu_news_rp);
        mImgNews.setVisibility(GONE);

        // 定时任务
        mTimer = new Timer();
    }

    void savePosition() {
        float x = mFloatView.getX();
        float y = mFloatView.getY();
        SpUtil.putFloat(mContext, KEY_FLOATING_X, x);
        SpUtil.putFloat(mContext, KEY_FLOATING_Y, y);
    }

    public static final String KEY_FLOATING_X = "KEY_FLOATING_X";
    public static final String KEY_FLOATING_Y = "KEY_FLOATING_Y";

    public void restorePosition() {
        float x = SpUtil.getFloat(mContext, KEY_FLOATING_X, -1.0f);
        float y = SpUtil.getFloat(mContext, KEY_FLOATING_Y, -1.0f);
        if (x == -1 && y == -1) {
            x = getMeasuredWidth() - mFloatView.getMeasuredWidth();
            y = getMeasuredHeight() * 2 / 3;
        }

        // 初始浮动球定位在父窗口的右下方
        mIsRight = x == 0 ? false : true;

        x = mIsRight ? getMeasuredWidth() - mFloatView.getMeasuredWidth() : x;
        y = y > (getMeasuredHeight() - mFloatView.getMeasuredHeight()) ? (getMeasuredHeight() - mFloatView.getMeasuredHeight())
                : y;

        x = (mLlFloatMenu.getVisibility() == VISIBLE && mIsRight) ? getMeasuredWidth() - mFloatView.getMeasuredWidth() : x;
        mFloatView.layout((int) x, (int) y, mFloatView.getMeasuredWidth() + (int) x, mFloatView.getMeasuredHeight() + (int) y);
    }

    /**
     * 重设悬浮球与菜单布局
     * 
     * @param toRightSide 悬浮球是否位于右侧
     */
    final void refreshFloatMenu(final boolean toRightSide) {
        if (toRightSide) {
            LayoutParams params = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params.gravity = Gravity.END;
            mFlFloatLogo.setLayoutParams(params);
            int smallMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            int bigMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, mContext.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams userCenterParams = (RelativeLayout.LayoutParams) mUserCenter.getLayoutParams();
            userCenterParams.leftMargin = smallMargin;
            userCenterParams.rightMargin = smallMargin;
            mUserCenter.setLayoutParams(userCenterParams);

            RelativeLayout.LayoutParams helpParams = (RelativeLayout.LayoutParams) mHelp.getLayoutParams();
            helpParams.leftMargin = smallMargin;
            helpParams.rightMargin = bigMargin;
            mHelp.setLayoutParams(helpParams);
        } else {
            LayoutParams params = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params.gravity = Gravity.START;
            mFlFloatLogo.setLayoutParams(params);
            int smallMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            int bigMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, mContext.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams userCenterParams = (RelativeLayout.LayoutParams) mUserCenter.getLayoutParams();
            userCenterParams.leftMargin = bigMargin;
            userCenterParams.rightMargin = smallMargin;
            mUserCenter.setLayoutParams(userCenterParams);

            RelativeLayout.LayoutParams helpParams = (RelativeLayout.LayoutParams) mHelp.getLayoutParams();
            helpParams.leftMargin = smallMargin;
            helpParams.rightMargin = smallMargin;
            mHelp.setLayoutParams(helpParams);
        }
    }

    /**
     * 菜单展开/折叠操作延迟标志
     */
    final void timerForHide() {
        mCanHide = true;

        if (null != mTimerTask) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mTimerTask = new AutoHideTimerTask(this);

        if (mCanHide) {
            mTimer.schedule(mTimerTask, 3 * 1000, 3 * 1000);
        }
    }

    /**
     * 取消自动隐藏的定时器与待处理消息
     */
    private void removeTimerTask() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFloatingView() {
        if (mFloatView == null) {
            return;
        }
        if (mFloatView.getVisibility() == VISIBLE) {
            return;
        }
        mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon);
        mIvFloatLogo.setAlpha(1f);
        mFloatView.setVisibility(VISIBLE);
        timerForHide();
    }

    public void hideFloatingView() {
        if (mFloatView == null) {
            return;
        }
        if (mFloatView.getVisibility() == GONE) {
            return;
        }
        mFloatView.setVisibility(GONE);
    }

    public void destroy() {
        removeTimerTask();
    }

    final int HANDLER_TYPE_HIDE_LOGO = 100;
    final Handler mTimerHandler = new Handler(new FloatLogoHideHandler(this));

    final void requestUnreadNews() {
        HttpService service = RetrofitUtils.getInstance().getHttpServer();
        UserInfo userInfo = SDK7477.getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", SDK7477.getInstance().getAppId(mContext));
        params.put("uid", userInfo.getUid());
        params.put("type", "12");
        params.put("getall", "1");
        params.put("ts", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
        service.getNews(params).enqueue(new UnreadBadgeUpdateCallback(this));
    }
}
