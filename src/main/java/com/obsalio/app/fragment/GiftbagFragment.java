/*
 * Shows the user's gift bags in a list and a detail panel within one layout, switching between
 * them by visibility. Creating the view configures the process-wide image loader and requests the
 * list with a signed GET. A successful reply fills a new adapter, which gets this fragment as its
 * receive listener. onClick handles item buttons that carry a gift as their view tag. Opening an
 * unreceived gift fetches its card number through a Retrofit call handled by CardNumCallback,
 * which writes into detailCardId. The copy button puts that field's text on the clipboard. A
 * granted result for permission request code 1 starts the download service.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.adapter.GiftbagAdapter;
import com.obsalio.app.service.DownloadService;
import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.GetCardBean;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.Logger;
import com.obsalio.util.ClipUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 礼包
 */
public class GiftbagFragment extends BaseFragment {

	/** 礼包列表 */
	private View listLayout;
	/**
	 * Read by GiftItemClickListener to accept item clicks from this list only.
	 */
	ListView giftListView;
	/**
	 * Null until the first list reply with at least one gift; each such reply replaces it with a
	 * new adapter.
	 */
	GiftbagAdapter giftAdapter;

	/** 礼包详情 */
	private View detailLayout;
	private ImageView detailIcon;
	private TextView detailName;
	private TextView detailContent;
	/**
	 * Written both by onClick and by CardNumCallback; its current text is what the copy button
	 * copies.
	 */
	TextView detailCardId;
	/** 复制卡号按钮 */
	private Button operateButton;

	private DisplayImageOptions displayOptions;

	final Logger logger = Logger.getInstance();

	private final int loadType = 1;

	public GiftbagFragment() {
	}

	private AdapterView.OnItemClickListener itemClickListener = new GiftItemClickListener(this);
	/**
	 * Fades in an image URI the first time it finishes loading; see FadeInImageListener.
	 */
	private ImageLoadingListener imageLoadingListener = new FadeInImageListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view hierarchy is built once, but the image loader setup and the list request below
		// run on every call.
		if (mContentView == null) {
			this.mContentView = inflater.inflate(R.layout.sdk7477_fmt_giftbag, container,
					false);

			this.mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
			this.mImgLogoL.setVisibility(View.VISIBLE);
			this.mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
			this.mImgClose.setOnClickListener(this);
			this.mImgClose.setVisibility(View.VISIBLE);
			this.mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			this.mImgHelp.setOnClickListener(this);
			this.mImgHelp.setVisibility(View.GONE);

			this.listLayout = findViewById(R.id.sdk7477_giftbag_ll);
			findViewById(R.id.sdk7477_header_close).setOnClickListener(this);
			
			//礼包列表
			this.giftListView = (ListView) findViewById(R.id.sdk7477_giftbag_lv);
			this.giftListView.setOnItemClickListener(this.itemClickListener);
			
			//礼包详情
			this.detailLayout = findViewById(R.id.sdk7477_giftbag_ll_detail);
			this.detailIcon = (ImageView) findViewById(R.id.sdk7477_giftbag_detail_icon);
			this.detailName = (TextView) findViewById(R.id.sdk7477_giftbag_detail_name);
			this.detailContent = (TextView) findViewById(R.id.sdk7477_giftbag_detail_content);
			this.detailCardId = (TextView) findViewById(R.id.sdk7477_giftbag_detail_cardid);
			this.operateButton = (Button) findViewById(R.id.sdk7477_giftbag_detail_operat);
			this.operateButton.setOnClickListener(this);
		}
		
		//初始化图片加载器
		initImageLoader(mContext);
		// The list request carries a tip, so a loading dialog stays up until the reply or failure
		// handler removes it.
		sendNetwork(ApiConfig.getInstance().getLibaoUrl, getString(R.string.sdk7477_please_waiting));
		
		return this.mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Configures the process-wide ImageLoader singleton: lowered thread priority, one cached size
	 * per image in memory, MD5-named disk files and newest-first task order.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The back button is checked first; it restores the list and reloads it with an empty tip,
		// so no loading dialog appears.
		if (this.mTVBackL != null) {
			if (v == this.mTVBackL) {
				this.detailLayout.setVisibility(View.GONE);
				this.listLayout.setVisibility(View.VISIBLE);
				sendNetwork(ApiConfig.getInstance().getLibaoUrl, "");
				return;
			}
		}
		// Item buttons carry their GiftbagBean as the view tag; the detail panel is filled from it
		// and the model's card number is shown at once.
		if (id == R.id.sdk7477_gift_item_btn_operat) {
			this.detailLayout.setVisibility(View.VISIBLE);
			this.listLayout.setVisibility(View.GONE);
			GiftbagBean model = (GiftbagBean)v.getTag();
			logger.debug(model.getCardNum());
			ImageLoader.getInstance().displayImage(model.getLogo(), this.detailIcon,
					this.displayOptions, this.imageLoadingListener);
			this.detailName.setText(model.getName());
			this.detailContent.setText(model.getCardContent());
			this.detailCardId.setText(model.getCardNum());
			// For an unreceived gift, the card number is fetched. Until CardNumCallback runs, the
			// field keeps the model's own card number.
			if (model.isReceived()) {
				// 已经领取
				this.detailCardId.setText(model.getCardNum());
			} else {
				// 领取礼包卡号
				 loadCardNum(model.getCardTypeId());
			}
		} else if (v == this.operateButton) {
			// Copies whatever the card field shows, which after a refused fetch is the server
			// message; reading the clipboard back is only logged.
			String text = this.detailCardId.getText().toString();
			ClipUtil.copy(mContext, text);
			ToastUtil.show(mContext, R.string.sdk7477_copy_to_clipboard);
			String paste = ClipUtil.paste(mContext);
			logger.debug(paste);
		}
	}

	// 加载礼包卡号
	private void loadCardNum(String cardTypeId) {
		Map<String, String> params = new HashMap<String, String>();
		// 请求通用参数
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		params.put("uid", getUserInfo().getUid());
		params.put("sid", SDK7477.getInstance().getServerId());
		// 业务参数
		params.put("card_type_id", cardTypeId);
		params.put("ts", System.currentTimeMillis() + "");
		// sign
		String sign = Util.getSign(params, SDK7477.getInstance()
				.getAppKey(mContext));
		params.put("sign", sign);
		Call<ObjectBean<GetCardBean>> call = mHttpService.getCardNum(params);
		call.enqueue(new CardNumCallback(this));
	}

	@Override
	public void sendNetwork(String url, String tipMsg, String... args) {
		// The base method runs first; after it, only the list URL builds and sends a request, and
		// other URLs send nothing from here.
		super.sendNetwork(url, tipMsg, args);
		if (Util.notEmpty(tipMsg)) {
			showLoading(tipMsg, new GiftbagCancelListener(this));
		}
		Map<String, String> params = new HashMap<String, String>();
		if (ApiConfig.getInstance().getLibaoUrl.equals(url)) {
			// 查询礼包
			// 请求通用参数
			params.put("appid", SDK7477.getInstance().getAppId(mContext));
			params.put("uid", getUserInfo().getUid());
			params.put("sid", SDK7477.getInstance().getServerId());
			params.put("ts", System.currentTimeMillis() + "");
			// sign
			String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
			params.put("sign", sign);
			url = ApiConfig.getInstance().getLibaoUrl;
			sendGET(url, params, this, ApiConfig.getInstance().getLibaoUrl);
		}
	}

	@Override
	public void onRequestSuccess(String url, Object result) {
		super.onRequestSuccess(url, result);
		removeLoading();
		// A non-zero ret shows the server message and keeps the current list; an empty data list
		// also keeps the previous adapter.
		if (ApiConfig.getInstance().getLibaoUrl.equals(url)) {
			// Any exception while casting or reading the reply, such as a null data list, is
			// printed and otherwise ignored.
			try {
				ArrayBean<GiftbagBean> response = (ArrayBean<GiftbagBean>) result;
				if (response.getRet() != 0) {
					ToastUtil.show(mContext, response.getMsg());
					return;
				}
				if (response.data.size() > 0) {
					this.giftAdapter = new GiftbagAdapter(mContext, response.data);
					this.giftAdapter.setReceiveListener(this);
					this.giftListView.setAdapter(this.giftAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestFail(String url, Throwable t) {
		super.onRequestFail(url, t);
		// On failure only the loading dialog is removed; the list stays as it was.
		removeLoading();
		// 查询礼包
		if (ApiConfig.getInstance().getLibaoUrl.equals(url)) {
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		logger.print(this);
		// Only request code 1 is handled; any other code does nothing beyond logging.
		switch (requestCode) {
		case 1: {
			// 请求被中断时结果数组为空
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(mContext, DownloadService.class);
				mContext.startService(intent);
			} else {
				// 用户点拒绝
				ToastUtil.show(mContext, getString(R.string.sdk7477_not_permissions));
			}
			break;
		}
		}
	}

	private static class FadeInImageListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record of shown URIs is shared by every listener
		 * instance and outlives each fragment view; entries are only ever added.
		 */
		static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a given URI is animated, over 500 ms; later
				// loads of the same URI are not animated here.
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imageUri);
				}
			}
		}
	}
}
