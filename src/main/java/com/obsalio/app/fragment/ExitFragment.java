/*
 * Shows the exit prompt and reports the user's choice to the listener taken from
 * SDK7477.mExitAppListener. Exit sends stats for a logged-in user, calls Util.exitApplication,
 * closes the screen and calls back with 2000; continue closes the screen and calls back with 2002.
 * Building the content view also sets up Universal Image Loader and circular display options for
 * an ad image that starts hidden. sendNetwork and the failure callback post network errors as
 * message 1001 to a handler whose ExitHandlerCallback returns false for each message.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.data.UserInfo;
import com.obsalio.stats.StatsPlugin;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ExitFragment extends BaseFragment {

	private ImageView adImage;
	private TextView adText;
	private DisplayImageOptions imageOptions;
	/**
	 * Shared listener that fades an image in only the first time its URI finishes loading.
	 */
	private ImageLoadingListener imageListener = new AdImageLoadingListener();
	private CallbackListener<String> exitListener;

	private final Logger logger = Logger.getInstance();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	protected void initVariables() {
		// The listener is copied from SDK7477 when variables are set up, and the click handling
		// uses this copy.
		exitListener = SDK7477.mExitAppListener;
	}

	@Override
	protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_exit, container, false);

			mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
			mImgLogoL.setVisibility(View.VISIBLE);

			mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			mImgHelp.setOnClickListener(this);
			mImgHelp.setVisibility(View.VISIBLE);

			adImage = (ImageView) findViewById(R.id.sdk7477_exit_img_ad);
			adImage.setVisibility(View.GONE);

			adText = (TextView) findViewById(R.id.sdk7477_exit_tv_ad);
			// ScrollingMovementMethod lets long ad text scroll inside its TextView.
			adText.setMovementMethod(ScrollingMovementMethod.getInstance());

			findViewById(R.id.sdk7477_exit_btn_exit).setOnClickListener(this);
			findViewById(R.id.sdk7477_exit_btn_continue).setOnClickListener(this);

			// The loader is configured before the display options are built, each time a new
			// content view is inflated.
			initImageLoader(mContext);

			// The logo is shown while loading, for an empty URI and on failure; the circle
			// displayer draws a white border of width 5.
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.sdk7477_icon_logo)
					.showImageForEmptyUri(R.drawable.sdk7477_icon_logo)
					.showImageOnFail(R.drawable.sdk7477_icon_logo).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.displayer(new CircleBitmapDisplayer(Color.WHITE, 5)).build();
		}

		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.sdk7477_exit_btn_exit) {
			/**
			 * when you exit game, you must call this method .
			 */
			if (Util.isLogined(mContext)) {
				UserInfo userInfo = getUserInfo();
				StatsPlugin.getInstance().onExitApp(getActivity(), userInfo.getUid(),
						userInfo.getUsername());
			}

			/**
			 * when you exit game, you need call this method.
			 */
			Util.exitApplication(mContext);

			// In both branches the screen closes before the listener is called, so the callback
			// runs after finishActivity.
			finishActivity();

			if (exitListener != null) {
				exitListener.callback(2000, "success exit");
			} else {
				logger.error("ListenerUtil.mExitAppListener is null");
			}

		} else if (id == R.id.sdk7477_exit_btn_continue) {

			finishActivity();

			if (exitListener != null) {
				exitListener.callback(2002, "cancel exit");
			} else {
				logger.error("ListenerUtil.mExitAppListener is null");
			}
		}

	}

	@Override
	public void sendNetwork(String withUrl, String withHint, String... data) {
		/**
		 * Check network.
		 */
		if (NetworkUtil.isNetworkUnavailable(mContext.getApplicationContext())) {
			ToastUtil.show(mContext, getString(R.string.sdk7477_network_exception));

			Message msg = handler.obtainMessage();
			msg.obj = getString(R.string.sdk7477_network_exception);
			msg.what = msgNetworkError;
			handler.sendMessage(msg);
			return;
		}

		// This override does not call the base sendNetwork and sends no request itself.
		if (Util.notEmpty(withHint)) {
			showLoading(withHint, new ExitCancelListener(this));
		}

	}

	@Override
	public void onRequestSuccess(String tag, Object result) {
		super.onRequestSuccess(tag, result);

		removeLoading();

	}

	@Override
	public void onRequestFail(String tag, Throwable t) {
		super.onRequestFail(tag, t);

		removeLoading();

		// The failure text is posted as message 1001, which ExitHandlerCallback does not consume.
		Message msg = handler.obtainMessage();
		msg.obj = t.getMessage();
		msg.what = msgNetworkError;
		handler.sendMessage(msg);

	}

	private static class AdImageLoadingListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the list of faded-in URIs is shared by every listener
		 * instance and across loader threads for the life of the process.
		 */
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI already in the list is displayed without the fade, and entries are never
				// removed.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);

				}
			}
		}
	}

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Priority two below normal makes image threads yield to the UI; the disk cache holds 50
		// MiB under MD5 file names, and LIFO loads the most recently requested image first.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs(); // Remove for release app

		ImageLoader.getInstance().init(config.build());
	}

	@Override
	public boolean getBackPressed() {
		return false;
	}

	/**
	 * Message codes for the handler; msgNetworkError is the one posted by this class.
	 */
	private final int msgOther = 1000;
	private final int msgNetworkError = 1001;

	private Handler handler = new Handler(new ExitHandlerCallback(this));

}
