/*
 * Shows a web payment page for one order. initVariables reads the OrderInfo from the
 * "KEY_FMT_EXTRAS" argument. initContentView inflates the layout once, and initWebView then builds
 * a signed query from the order and user and loads it. Every navigation goes through
 * shouldOverrideUrl: http and https pages stay in the WebView, other schemes go to installed apps,
 * and their result comes back through onActivityResult to the SDK's pay listener. The page can
 * close the screen through the "injs" bridge, and webViewPaused keeps the WebView's pause and
 * resume paired with the fragment's.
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
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.applog.GameReportHelper;
import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.OrderInfo;
import com.obsalio.net.QueryStringBuilder;
import com.obsalio.stats.StatsPlugin;
import com.obsalio.util.DeviceUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public class PayH5Fragment extends BaseFragment {

	private final Logger logger = Logger.getInstance();

	private WebView webView;

	private LinearLayout h5PayLayout;

	private OrderInfo orderInfo;

	/**
	 * Set only after webView.onPause, so onResume resumes the WebView only after a matching pause
	 * and not on the first resume; onDestroy resets it.
	 */
	private boolean webViewPaused = false;
	
	@SuppressLint("InflateParams")
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	/**
	 * With no arguments the activity is finished and orderInfo stays null.
	 */
	@Override
	protected void initVariables() {
		Bundle bundle = getArguments();
		if (bundle == null) {
			logger.error("getArguments() is null");
			finishActivity();
			return;
		}
		orderInfo = bundle.getParcelable("KEY_FMT_EXTRAS");
	}

	/**
	 * Inflation happens once, but hardwareAccelerate and initWebView run on every call, so the
	 * payment URL is rebuilt and loaded again each time the view is created.
	 */
	@Override
	protected View initContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_payh5,
					container, false);
			mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
			mImgLogoL.setVisibility(View.VISIBLE);
			mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
			mImgClose.setOnClickListener(this);
			mImgClose.setVisibility(View.VISIBLE);
			mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			mImgHelp.setOnClickListener(this);
			mImgHelp.setVisibility(View.GONE);
			h5PayLayout = (LinearLayout) findViewById(R.id.sdk7477_h5pay_linear);
			webView = (WebView) findViewById(R.id.sdk7477_h5pay_wv);
		}
		hardwareAccelerate();
		initWebView();
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	    // Reports a purchase event on every resume with the order's goods name and its amount cast
	    // to int, which drops any fractional part.
	    GameReportHelper.onEventPurchase("", this.orderInfo.getGoodsName(),"",1,"","",true,(int)this.orderInfo.getAmount());
		if (webView != null && webViewPaused) {
			webView.onResume();
			webViewPaused = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
			webViewPaused = true;
		}
	}

	/**
	 * Gives the WebView a transparent background, no scroll bars, JavaScript, DOM storage, no
	 * cache and the "injs" bridge, then loads the payment URL.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebView() {
		webView.setBackgroundColor(0);
		webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		webView.setOnTouchListener(new PayTouchListener(this));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollContainer(false);
		webView.requestFocus();
		webView.addJavascriptInterface(new InJavaScript(), "injs");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSaveFormData(true);
		webSettings.setSupportZoom(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", getUserInfo().getUid());
		params.put("paymoney", orderInfo.getAmount() + "");
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		params.put("serverid", orderInfo.getServerId());
		// is_weixin is "1" when DeviceUtil.isAppInstalled finds the named package, and "0"
		// otherwise.
		String isWX = DeviceUtil.isAppInstalled(mContext,
				"com.tencent.mm") ? "1" : "0";
		params.put("is_weixin", isWX);
		params.put("platform", SDK7477.getInstance().getPlatform(mContext));
		params.put("time", System.currentTimeMillis() + "");
		params.put("out_trade_no", orderInfo.getOutOrderId()); // 自定义订单号
		// goods_name and param pass through Util.urlEncode before the query is built.
		params.put("goods_name", Util.urlEncode(orderInfo.getGoodsName()));
		params.put("param", Util.urlEncode(orderInfo.getExtra()));
		// getSign receives the full map plus this seven-key list, which leaves out is_weixin,
		// goods_name and param.
		String[] keys = { "uid", "paymoney", "appid", "serverid", "platform",
				"time", "out_trade_no" };
		String sign = Util.getSign(params, SDK7477.getInstance()
				.getAppKey(mContext), keys);
		params.put("sign", sign);
		
		// The URL is payIndexUrl followed by QueryStringBuilder's rendering of every param, sign
		// included, and it is logged in full.
		String url = ApiConfig.getInstance().payIndexUrl
				+ QueryStringBuilder.buildQuery(params);
		logger.info("Home Url:" + url);
		webView.loadUrl(url);
		webView.setWebViewClient(new PayWebViewClient());
		webView.setWebChromeClient(new PayChromeClient());
		webView.setVisibility(View.VISIBLE);
	}

	/**
	 * Exposed to page JavaScript as "injs". The only message it acts on is "pay_win_close", which
	 * finishes the hosting activity; any other string is only logged.
	 */
	class InJavaScript {
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void runOnAndroidJavaScript(String params) {
			logger.info("run runOnAndroidJavaScript()");
			if ("pay_win_close".equals(params)) {
				finishActivity();
			}
		}
	}

	/**
	 * Both shouldOverrideUrlLoading overloads, the request-based one and the string-based one,
	 * forward to shouldOverrideUrl, so URL handling is the same on every API level.
	 */
	private class PayWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				WebResourceRequest request) {
			String url = request.getUrl().toString();
			return shouldOverrideUrl(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return shouldOverrideUrl(view, url);
		}

		// 在网页加载结束时调用
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}
	
	// Non-http(s) links (payment apps) are handed to the system; http(s) stays in the WebView.
	private boolean shouldOverrideUrl(WebView view, String url) {
		logger.info("New URL:" + url);
		// A URL with the pay_success prefix records an H5 payment stat for the user and order; any
		// exception there is printed and URL handling carries on.
		if (url.startsWith("http://api.paysdk.example/pay/pay_success")) {
			try {
				StatsPlugin.getInstance().onPaymentH5(getUserInfo().getUid(),
						orderInfo.getAmount(), orderInfo.getGoodsName(), 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Returning false lets the WebView load the page itself; returning true means the fragment
		// has taken over the URL.
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return false;
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				// With the BROWSABLE category and a null component, the system picks the handler
				// from the URI alone.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				// Started from the activity, which hands the wallet's answer to onActivityResult.
				getActivity().startActivityForResult(intent, 0);
				return true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				int resId = 0;
				if (url.startsWith("alipays:")) {
					resId = R.string.sdk7477_please_install_alipay_client;
				} else if (url.startsWith("weixin:")) {
					resId = R.string.sdk7477_please_install_wechat_client;
				} else if (url.startsWith("qq:")) {
					resId = R.string.sdk7477_please_install_qq_client;
				} else {
					return true;
				}
				showTipToast(getString(resId));
				return true;
			}
		}
	}

	private class PayChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The window progress scale runs from 0 to 10000, so the WebView's 0 to 100 figure is
			// multiplied by 100; 45 becomes 4500.
			if (getActivity() != null) {
				getActivity().getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
						newProgress * 100);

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
	 * Reads the "resultCode" extra: "success" in any letter case, such as "SUCCESS", sends 2000 to
	 * SDK7477.mPayResultListener, and any other or missing value sends 2001. A null Intent returns
	 * before any callback or the super call.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("Recycle")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.info("onActivityResult");
		if (data == null) {
			return;
		}
		String payResultCode = data.getStringExtra("resultCode");
		if (!TextUtils.isEmpty(payResultCode) && payResultCode.equalsIgnoreCase("success")) {
			PayResult payResult = new PayResult("");
			payResult.setMsg("支付成功");
			SDK7477.mPayResultListener.callback(2000, payResult);
		} else {
			PayResult payResult = new PayResult("");
			payResult.setMsg("未支付");
			SDK7477.mPayResultListener.callback(2001, payResult);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hides the WebView, detaches it from h5PayLayout, clears its children and destroys it, then
	 * nulls the field so onPause and onResume skip it. Any exception during this is printed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (webView != null) {
				webView.getSettings().setBuiltInZoomControls(true);
				webView.setVisibility(View.GONE);
				h5PayLayout.removeView(webView);
				webView.removeAllViews();
				webView.destroy();
				webView = null;
				webViewPaused = false;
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
	public boolean getBackPressed() {
		return super.getBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
