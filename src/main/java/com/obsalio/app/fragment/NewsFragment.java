/*
 * Runs a news center screen that switches between a list and one item's detail inside the same
 * content view. Each initContentView call resets to the list and requests it again.
 * NewsListCallback fills lvNews with a new adapter, NewsItemClickListener turns a row tap into
 * loadNewsDetail, and NewsDetailCallback fills tvDetail and calls showDetailLayout. The helper
 * classes read and write the package-private fields directly, so those fields' names and types are
 * shared with them.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.adapter.NewsAdapter;
import com.obsalio.bean.MessageBean;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * @ClassName: NewsFragment
 * @Description: 新闻中心
 */
public class NewsFragment extends BaseFragment {

    /**
     * 1000 is the what value that NewsHandlerCallback answers by finishing the activity.
     */
    private final int msgFinish = 1000;
    private final int msgReserved1 = 1001;
    private final int msgReserved2 = 1002;

    /**
     * Stays null until the first list reply succeeds; NewsListCallback replaces it on every
     * successful load.
     */
    NewsAdapter newsAdapter;

    TextView tvDetail;

    //填充消息区域
    View llNews;
    ListView lvNews;

    final Logger logger = Logger.getInstance();
    /**
     * The Handler uses the looper of the thread that constructs the fragment and passes its
     * messages to NewsHandlerCallback.
     */
    private Handler handler = new Handler(new NewsHandlerCallback(this));
    private AdapterView.OnItemClickListener itemClickListener = new NewsItemClickListener(this);

    public NewsFragment() {
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation, view lookups and the click wiring for the back and close icons happen only
        // once.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_news, container, false);
            mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mTVLabel = (TextView) findViewById(R.id.sdk7477_header_label);
            mTVLabel.setVisibility(View.GONE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgBack = (ImageView) findViewById(R.id.sdk7477_header_back);
            mImgBack.setOnClickListener(this);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_newscenter));
            llNews = findViewById(R.id.sdk7477_news_ll_news);
            lvNews = (ListView) findViewById(R.id.sdk7477_news_lv);
            lvNews.setOnItemClickListener(itemClickListener);
            tvDetail = (TextView) findViewById(R.id.sdk7477_news_tv_detail);
        }
        // Every call, including one that reuses mContentView, shows the list again and fetches it
        // fresh.
        showListLayout();
        loadNewsList();
        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // Back only switches the view to the list and reuses the adapter already loaded, without a
        // new request.
        if (view == mImgBack) {
            //返回操作
            showListLayout();
        } else {
            super.onClick(view);
        }
    }

    /**
     * 显示新闻列表
     */
    private void showListLayout() {
        mImgLogoL.setVisibility(View.VISIBLE);
        mImgLogoC.setVisibility(View.GONE);
        mImgBack.setVisibility(View.GONE);
        llNews.setVisibility(View.VISIBLE);
        tvDetail.setVisibility(View.GONE);
    }

    /**
     * 显示新闻详情页
     */
    final void showDetailLayout() {
        mImgLogoL.setVisibility(View.GONE);
        mImgLogoC.setVisibility(View.VISIBLE);
        mImgBack.setVisibility(View.VISIBLE);
        llNews.setVisibility(View.GONE);
        tvDetail.setVisibility(View.VISIBLE);
    }

    /**
     * 加载新闻列表
     */
    private void loadNewsList() {

        // "sign" is put in last, so getSign receives the map holding only the five entries above
        // it.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appid", SDK7477.getInstance().getAppId(mContext));
        paramsMap.put("uid", getUserInfo().getUid());
        paramsMap.put("type", "12");
        paramsMap.put("getall", "1");
        // ts is the current time in milliseconds, so each request carries a fresh value.
        paramsMap.put("ts", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("sign",
                Util.getSign(paramsMap, SDK7477.getInstance().getAppKey(mContext)));

        Call<ObjectBean<MsgListBean>> call = mHttpService.getNews(paramsMap);
        // The reply goes to NewsListCallback, which installs the adapter.
        call.enqueue(new NewsListCallback(this));
    }

    /**
     * 加载新闻详情
     *
     * @param newsId news_id
     */
    final void loadNewsDetail(String newsId) {
        // Same signing scheme as loadNewsList, but with the item id and style in place of type and
        // getall; the reply goes to NewsDetailCallback.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appid", SDK7477.getInstance().getAppId(mContext));
        paramsMap.put("uid", getUserInfo().getUid());
        paramsMap.put("id", newsId);
        paramsMap.put("style", "1");
        paramsMap.put("ts", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("sign",
                Util.getSign(paramsMap, SDK7477.getInstance().getAppKey(mContext)));
        Call<ObjectBean<MessageBean>> call = mHttpService.getNewsDetail(paramsMap);
        call.enqueue(new NewsDetailCallback(this));
    }

    @Override
    public boolean getBackPressed() {
        // Returns true, where LoginSetFragment returns false.
        return true;
    }

}
