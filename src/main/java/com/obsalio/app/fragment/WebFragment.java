/*
 * Shows a web page in a WebView, with a top bar whose title depends on which configured page is
 * open and a bottom bar for back, home, refresh and forward. initVariables takes the page address
 * from the arguments, and initContentView finds the views once. onActivityCreated shows a loading
 * view, configures the WebView, starts the load, and sets the bars and title by comparing the
 * address with ApiConfig values. WebClient keeps http and https links in the view and sends other
 * schemes to external apps; any result those apps return reaches onActivityResult and is passed to
 * SDK7477.mPayResultListener.
 */
package com.obsalio.app.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.BuildUtil;
import com.obsalio.util.Logger;

import java.lang.reflect.Field;

public class WebFragment extends BaseFragment {
    private final Logger logger = Logger.getInstance();
    /**
     * The page from the arguments: it is loaded first, loaded again by the home button, and
     * compared with ApiConfig values to choose the title and bars.
     */
    private String url;
    private View topBar;
    private View bottomBar;
    private ImageView goBackButton;
    private ImageView goForwardButton;
    private ImageView refreshButton;
    private ImageView homeButton;
    private TextView backText;
    private TextView titleText;
    private WebView webView;
    /**
     * The parent that the WebView is detached from in onDestroy.
     */
    private LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        Bundle bundle = getArguments();
        // Without arguments the activity is finished, and url stays null.
        if (null == bundle) {
            logger.error("getArguments() is null");
            finishActivity();
            return;
        }

        url = bundle.getString("KEY_FMT_EXTRAS");
        logger.debug("mUrl==" + url);
    }

    @Override
    protected View initContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle instance) {
        // Everything in this block runs only on the first inflation, with hardwareAccelerate
        // called before the layout is inflated.
        if (mContentView == null) {
            hardwareAccelerate();

            mContentView = inflater.inflate(
                    R.layout.sdk7477_fmt_html,
                    container,
                    false);
            topBar = findViewById(R.id.sdk7477_html_topbar);
            backText = (TextView) findViewById(R.id.sdk7477_actionbar_tv_back);
            backText.setOnClickListener(this);
            titleText = (TextView) findViewById(R.id.sdk7477_actionbar_tv_title);
            bottomBar = findViewById(R.id.sdk7477_html_bombar);
            goBackButton = (ImageView) findViewById(R.id.sdk7477_footerbar_iv_go_back);// 返回
            goBackButton.setOnClickListener(this);
            homeButton = (ImageView) findViewById(R.id.sdk7477_footerbar_iv_home);// 首页
            homeButton.setOnClickListener(this);
            refreshButton = (ImageView) findViewById(R.id.sdk7477_footerbar_iv_refresh);// 刷新
            refreshButton.setOnClickListener(this);
            goForwardButton = (ImageView) findViewById(R.id.sdk7477_footerbar_iv_go_forward);// 前进
            goForwardButton.setOnClickListener(this);

            this.container = (LinearLayout) findViewById(R.id.sdk7477_html_fl);
            webView = (WebView) findViewById(R.id.sdk7477_html_wv);
        }
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loading view stays up until WebClient.onPageFinished removes it.
        showLoading(
                getString(R.string.sdk7477_loading),
                new DismissOnCancelListener(this));
        // This needs webView from initContentView and url from initVariables, and the page load
        // starts inside it.
        configureWebView();

        // equals is called on the ApiConfig values, so a null url matches none of them and also
        // fails the isEmpty test, leaving both bars as the layout sets them.
        if (ApiConfig.getInstance().extraParam.equals(url)) {
            // 用户协议
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            titleText.setText(getString(R.string.sdk7477_protocol));
        } else if (ApiConfig.getInstance().extraPath.equals(url)) {
            // 游戏论坛
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.sdk7477_floatmenu_gameforum));
        } else if (ApiConfig.getInstance().payIndexUrl.equals(url)) {
            // 支付
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.sdk7477_title_payment));
        } else if (ApiConfig.getInstance().emptyPath.equals(url)) {
            // 联系客户
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.sdk7477_floatmenu_contactcustomerservice));
        } else if (!TextUtils.isEmpty(url)) {
            // 支付
            if (url.contains("yeepay")) {
                // Reached only by a url that matches no configured page but contains yeepay: it
                // gets the top bar with the payment title and no bottom bar. Any other url keeps
                // the layout defaults.
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                titleText.setText(getString(R.string.sdk7477_title_payment));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // webView is null after onDestroy, so the forwarding is skipped then.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /** A wallet's answer on a full-screen pay page goes to the game, as on the H5 pay page. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent reports nothing to the listener, whatever the result code.
        if (data != null) {
            // Example: a resultCode extra of SUCCESS or success gives 2000 with 支付成功, while a
            // missing or different value gives 2001 with 未支付. requestCode and resultCode
            // themselves are not checked.
            boolean paid = "success".equalsIgnoreCase(data.getStringExtra("resultCode"));
            PayResult payResult = new PayResult("");
            payResult.setMsg(paid ? "支付成功" : "未支付");
            SDK7477.mPayResultListener.callback(paid ? 2000 : 2001, payResult);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is hidden and removed from its container before destroy, then the field
            // is cleared so that onResume and onPause skip it; any exception is only printed.
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                container.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean getBackPressed() {
        return super.getBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == backText) {
            finishActivity();
        } else if (view == goBackButton) {
            // Back moves only when there is history; home loads the original url again instead of
            // stepping back.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (view == homeButton) {
            webView.loadUrl(url);
        } else if (view == refreshButton) {
            webView.reload();
        } else if (view == goForwardButton) {
            webView.goForward();
        }
    }

    /**
     * Sets up JavaScript, DOM storage, zoom and fonts, installs the download, page and chrome
     * clients, then loads url and makes the view visible. The clients are set before loadUrl so
     * that the first load already goes through WebClient.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();

        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 保存表单数据
        webSettings.setSaveFormData(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Cached copies are used even when expired, and the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 设置字体
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);

        // Together these let pages open new windows, which ChromeClient.onCreateWindow serves with
        // a child WebView.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // setDisplayZoomControls exists from Honeycomb; older versions get hidden zoom controls
        // through enableZoomControls instead.
        if (BuildUtil.isHoneycombOrAbove()) {
            webSettings.setDisplayZoomControls(false);
        } else {
            enableZoomControls(webView);
        }

        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setDownloadListener(new WebDownloadListener(this));
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses reflection to put a ZoomButtonsController with hidden zoom controls into the WebView's
     * mZoomButtonsController field. If the field is missing or cannot be written, the error is
     * printed and the WebView keeps its own controller.
     */
    private void enableZoomControls(View webView) {
        try {
            Field controllerField = WebView.class.getDeclaredField("mZoomButtonsController");
            controllerField.setAccessible(true);
            ZoomButtonsController controller = new ZoomButtonsController(webView);
            View zoomControls = controller.getZoomControls();
            // 显示或隐藏缩放控件
            zoomControls.setVisibility(View.GONE);
            try {
                controllerField.set(webView, controller);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for http and https so that the WebView loads them itself. Any other scheme is
     * handed to an external app, and true is returned so the WebView does not try to load it.
     */
    private boolean handleUrl(WebView view, String overrideUrl) {
        logger.debug("OverrideUrl:" + overrideUrl);
        if (overrideUrl.startsWith("http:")
                || overrideUrl.startsWith("https:")) {
            return false;
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(overrideUrl));
                // The browsable category limits the launch to activities that accept browsable
                // intents.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                // Started from the activity, which hands the wallet's answer to onActivityResult.
                getActivity().startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Example: a weixin: link with no app to handle it shows the install-WeChat toast,
                // while an unknown scheme with no handler shows nothing; in both cases true is
                // returned.
                int resId;
                if (overrideUrl.startsWith("alipays:")) {
                    resId = R.string.sdk7477_please_install_alipay_client;
                } else if (overrideUrl.startsWith("weixin:")) {
                    resId = R.string.sdk7477_please_install_wechat_client;
                } else if (overrideUrl.startsWith("qq:")) {
                    resId = R.string.sdk7477_please_install_qq_client;
                } else {
                    resId = -1;
                }

                if(resId != -1) {
                    showTipToast(getString(resId));
                }
            }
            return true;
        }
    }

    /**
     * Page callbacks: both shouldOverrideUrlLoading overloads route to handleUrl so that older and
     * newer WebView versions treat links alike, and onPageFinished removes the loading view.
     */
    private class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(
                WebView view,
                WebResourceRequest request) {
            String overrideUrl = request.getUrl().toString();
            return handleUrl(view, overrideUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(
                WebView view,
                String overrideUrl) {
            return handleUrl(view, overrideUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            removeLoading();
            super.onPageFinished(view, url);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(
                WebView view,
                boolean isDialog,
                boolean isUserGesture,
                Message resultMsg) {
            // The child gets a plain WebViewClient, so its links skip handleUrl, but it shares
            // this chrome client. Passing it through the transport and sending resultMsg completes
            // the window creation, and returning true tells the WebView that a window was made.
            WebView child = new WebView(view.getContext());
            view.addView(child);
            child.setWebViewClient(new WebViewClient());
            child.setWebChromeClient(this);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(child);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsAlert(
                WebView view,
                String url,
                String message,
                JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(
                WebView view,
                String url,
                String message,
                JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // FEATURE_PROGRESS uses a 0 to 10000 scale, so WebView progress from 0 to 100 is
            // multiplied by 100; for example, 45 becomes 4500.
            getActivity().getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress
                    * 100);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title becomes the activity title.
            getActivity().setTitle(title);
            super.onReceivedTitle(view, title);
        }
    }
}
