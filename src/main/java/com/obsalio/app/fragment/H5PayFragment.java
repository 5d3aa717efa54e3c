/*
 * Shows a payment page in a WebView and turns its navigations into payment actions. The page URL
 * and Referer come from the fragment arguments and are loaded in setupWebView. Navigations the
 * page triggers pass through handleUrl, which leaves http and https pages in the WebView and opens
 * any other scheme as an external intent started for result. That result reaches onActivityResult,
 * which reports either success or non-payment to SDK7477.mPayResultListener. A URL containing
 * "pay_success" sends a stats event with the order's amount and goods name. The lifecycle methods
 * pause, resume and finally tear down the WebView.
 */
package com.obsalio.app.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.data.OrderInfo;
import com.obsalio.stats.StatsPlugin;
import com.obsalio.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class H5PayFragment extends BaseFragment {
    /**
     * Starts empty and is replaced by the P_URL argument, which may be null if that key is absent.
     */
    private String url = "";
    /**
     * Sent as the Referer header of the initial load.
     */
    private String referer;
    /**
     * True only between an onPause that paused the WebView and the next onResume, so onResume
     * never resumes a WebView it didn't pause.
     */
    private boolean paused = false;

    private WebView webView;
    
    /**
     * Parent of the WebView; onDestroy removes the WebView from it before destroying it.
     */
    private LinearLayout container;
    /**
     * Supplies the amount and goods name for the stats report in handleUrl.
     */
    private OrderInfo orderInfo;

    private final Logger logger = Logger.getInstance();
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    
    @Override
    protected void initVariables() {
        Bundle data = getArguments();
        // Without arguments there is no page to load, so the hosting activity is closed and url
        // keeps its empty default.
        if (data == null) {
            logger.error("getArguments() is null");
            finishActivity();
            return;
        }
        this.url=data.getString("P_URL");
        this.referer=data.getString("P_REFERER");
        orderInfo=(OrderInfo) data.getParcelable("KEY_FMT_EXTRAS");
    }

    @SuppressWarnings("deprecation")
    @Override
    protected View initContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up only on the first call; later calls reuse mContentView.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_payh5wechat,
                    container, false);

            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);

            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);

            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            this.container = (LinearLayout) findViewById(R.id.sdk7477_h5pay_linear);
            webView = (WebView) findViewById(R.id.sdk7477_h5pay_wv);
        }
        // These two calls run on every call, so each new content view configures the WebView again
        // and reloads the page.
        hardwareAccelerate();
        setupWebView();

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The null check covers calls that come after onDestroy has cleared webView.
        if (webView != null && paused) {
            webView.onResume();
            paused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            paused = true;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      logger.debug("onActivityResult");
        // A null intent returns before super is called, and no result is reported to the listener.
        if(data ==null){
            return ;
        }
        //获取支付宝支付结果信息 
        String payResultCode = data.getStringExtra("resultCode");
        //如果用户操作支付完成，resultCode 为 success
        if (!TextUtils.isEmpty(payResultCode) && payResultCode.equalsIgnoreCase("success")) {
            // Reached when resultCode equals "success" ignoring case, so "SUCCESS" counts too.
            // Anything else, including a missing or empty extra, takes the 2001 branch.
            PayResult payResult =new PayResult("");
            payResult.setMsg("支付成功");
            SDK7477.mPayResultListener.callback(2000, payResult);
        }else{
            PayResult payResult =new PayResult("");
            payResult.setMsg("未支付");
            SDK7477.mPayResultListener.callback(2001, payResult);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is hidden and detached from its parent before destroy(), and the field
            // is cleared so onResume and onPause skip it afterwards. Any exception during teardown
            // is printed and ignored.
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                container.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
                paused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public boolean getBackPressed() {
        return super.getBackPressed();
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    private void setupWebView() {
        webView.setBackgroundColor(0); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        // PayTouchListener consumes move events, so dragging cannot scroll the page.
        webView.setOnTouchListener(new PayTouchListener(this));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.requestFocus();

        webView.addJavascriptInterface(new JsBridge(), "injs");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);

        webSettings.setSupportZoom(false);
        webSettings.setPluginState(PluginState.ON);
        webSettings.setAllowFileAccess(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // 设置支持使用ViewPort
        webSettings.setUseWideViewPort(true);
        // 设置支持自动扩展以适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setTextSize(TextSize.NORMAL);

        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

        Map<String, String> map = new HashMap<String, String>();
        // This header goes only with this initial request.
        map.put("Referer", referer);
        webView.loadUrl(url, map);
        // 设置 WebView 不调用系统浏览器，在WebView 内显示
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new PayChromeClient());
        webView.setVisibility(View.VISIBLE);
    }

    class JsBridge {

    }

    /** WebViewClient */
    @SuppressLint("NewApi")
    private class PayWebViewClient extends WebViewClient {
        /**
         * Entry point on releases before Lollipop. Both overloads defer to handleUrl, so returning
         * true keeps the WebView from loading the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view,
                final String url) {

            return handleUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                WebResourceRequest request) {
            String url = request.getUrl().toString();
            return handleUrl(view, url);
        }

    }

    private class PayChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Skipped once the fragment is detached. Progress of 0 to 100 is scaled by 100, so 45
            // becomes 4500.
            if (getActivity() != null) {
                getActivity().getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                        newProgress * 100);// 进度最大值10000
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            getActivity().setTitle(title);
            super.onReceivedTitle(view, title);
        }

    }

    /**
     * Decides whether the WebView should load url itself. It returns false for http and https. For
     * any other scheme it returns true, either after handing the URL to another app or, when no
     * app can take it, after a toast and closing the activity.
     */
    private boolean handleUrl(WebView view, String url) {
        // 检测到支付成功后，上报统计
        if (url.contains("pay_success")) {
            // Stats failures, such as a null orderInfo, are printed and do not stop the URL
            // handling below.
            try {
                StatsPlugin.getInstance().onPaymentH5(getUserInfo().getUid(), orderInfo.getAmount(), orderInfo.getGoodsName(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!url.startsWith("http:") && !url.startsWith("https:")) { // 如果不是http:或https:协议，表明是支付请求
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                // BROWSABLE limits the match to activities that accept links, and the cleared
                // component leaves resolution to the system.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                // Started from the activity, which hands the wallet's answer to onActivityResult.
                getActivity().startActivityForResult(intent, 0);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                if (url.startsWith("alipays:")) {
                    showTipToast(getString(R.string.sdk7477_please_install_alipay_client));
                } else if (url.startsWith("weixin:")) {
                    showTipToast(getString(R.string.sdk7477_please_install_wechat_client));
                } else if (url.startsWith("qq:")) {
                    showTipToast(getString(R.string.sdk7477_please_install_qq_client));
                }
                mActivity.finish();
                return true;
            }
        }

        // http and https pages load inside the WebView.
        return false;
    }

}
