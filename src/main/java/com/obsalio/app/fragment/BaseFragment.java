/*
 * Base class for the SDK's page fragments: it ties each page to its BaseActivity host, a shared
 * RetrofitUtils and HttpService pair, StatsPlugin page tracking and common header-button handling.
 * Lifecycle order matters: onAttach stores the host and context, onCreate fetches the network
 * singletons, and onCreateView calls initVariables before initContentView, which subclasses must
 * use to set mContentView so findViewById works. Loading and other dialogs are added as
 * DialogHostFragment children of this fragment, with the loading one guarded by LOCK so only the
 * latest stays tracked in mLoadingPage. The remaining helpers wrap toasts, finishing the host and
 * setting its result, page replacement in the host container, and SDK7477 user data.
 */
package com.obsalio.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.BaseActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.LoadingDialog;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.HttpService;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.stats.StatsPlugin;
import com.obsalio.util.BuildUtil;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.ToastUtil;

import java.util.Map;

/**
 * 所有页面的基类
 */

public abstract class BaseFragment extends Fragment implements View.OnClickListener, RetrofitUtils.RequestResultCallback {
	/**
	 * 所有子页面的根布局，初始化后不能为空
	 */
	protected View mContentView;

	protected Context mContext;

	/**
	 * Same object as mContext, cast in onAttach; onDetach does not clear either field.
	 */
	protected BaseActivity mActivity;

	/**
	 * Serializes showLoading and removeLoading so mLoadingPage is swapped or cleared as one step.
	 */
	private final Object LOCK = new Object();


	/**
	 * Taken from the RetrofitUtils singleton in onCreate; null before then.
	 */
	protected HttpService mHttpService;


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a BaseActivity; any other host makes this cast throw
		// ClassCastException.
		mActivity = (BaseActivity) context;
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both network fields are filled here, so sendGET, sendPost and subclass requests on
		// mHttpService need onCreate to have run.
		mRetrofitUtil = RetrofitUtils.getInstance();
		mHttpService = mRetrofitUtil.getHttpServer();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs on every view creation, before the view is built, so state the view setup reads is
		// ready; BindPhoneFragment creates its countdown timer here before binding views to it.
		initVariables();
		return initContentView(inflater, container, savedInstanceState);
	}

	/**
	 * 初始化变量
	 */
	protected abstract void initVariables();

	protected abstract View initContentView(LayoutInflater inflater, ViewGroup container,
	                                        Bundle savedInstanceState);


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is keyed by the host activity's title, read through getTitle at each call;
		// onPause sends the matching pause.
		StatsPlugin.getInstance().onFragmentResume(mActivity, getTitle());
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onPause() {
		super.onPause();
		StatsPlugin.getInstance().onFragmentPause(mActivity, getTitle());
	}

	/**
	 * Subclasses override this; BindPhoneFragment returns false.
	 */
	public boolean getBackPressed() {
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/*以下是常用的view、监听器等。可无需定义，适当取出值后可使用它们来进行相关操作*/

	/**
	 * 页面标题
	 */
	protected TextView mTVTitle;

	/**
	 * 页面标签
	 */
	protected TextView mTVLabel;

	/**
	 * 左边返回按钮
	 */
	protected TextView mTVBackL;

	/**
	 * 右边返回按钮
	 */
	protected TextView mTVBackR;

	/**
	 * 操作按钮
	 */
	protected Button mBtnOperat;

	/**
	 * 关闭按钮
	 */
	protected ImageView mImgClose;

	/**
	 * 帮助按钮
	 */
	protected ImageView mImgHelp;


	/**
	 * 返回按钮
	 */
	protected ImageView mImgBack;

	/**
	 * 左边LOGO
	 */
	protected ImageView mImgLogoL;

	/**
	 * 中间LOGO
	 */
	protected ImageView mImgLogoC;


	/**
	 * {@link BaseFragment#mImgClose}<br/>
	 * {@link BaseFragment#mImgHelp}<br/>
	 * {@link BaseFragment#mImgBack}<br/>
	 * 等UI控件的通用点击响应
	 */
	@Override
	public void onClick(View v) {
		// Close and back both just finish the host activity, while help opens SDKActivity on its
		// HELP page marked not cancelable. The null checks let subclasses leave any of these views
		// unset.
		if (mImgClose != null && v == mImgClose) {
			finishActivity();

		} else if (mImgBack != null && v == mImgBack) {
			finishActivity();

		} else if (mImgHelp != null && v == mImgHelp) {
			Intent intent = new Intent(mContext, SDKActivity.class);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.HELP);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Empty defaults for RequestResultCallback, so a subclass passed as the callback to sendGET or
	 * sendPost overrides only what it needs.
	 */
	@Override
	public void onRequestSuccess(String requestTag, Object data) {

	}

	@Override
	public void onRequestFail(String requestTag, Throwable throwable) {

	}

	protected String getTitle() {
		// Reads the host activity's title, so it needs mActivity from onAttach.
		return mActivity.getTitle().toString();
	}

	protected void setTitle(@NonNull int titleId) {
		// Sets the resolved string as the host activity's title, which getTitle and the stats
		// calls then read.
		String title = getString(titleId);
		mActivity.setTitle(title);
	}

	@ColorInt
	protected int getColor(@NonNull int id) {
		return ContextCompat.getColor(mContext, id);
	}


	public View findViewById(int id) {
		// Searches only inside mContentView and returns null until a subclass assigns it, so
		// initContentView must set mContentView before looking views up.
		return getContentView() != null ? getContentView().findViewById(id) : null;
	}

	protected View getContentView() {
		return mContentView;
	}

	protected final void showLoading(String message, DialogInterface.OnCancelListener listener) {
		// Loading shown through this overload can be cancelled by the user.
		showLoading(message, listener, true);
	}

	/**
	 * The loading host currently added, or null; read and written only under LOCK.
	 */
	private DialogHostFragment mLoadingPage;

	protected final void showLoading(String message, DialogInterface.OnCancelListener listener, boolean cancelable) {
		// Returns silently when the fragment is not attached, since the dialog is built on the
		// activity.
		if (getActivity() == null) {
			return;
		}
		synchronized (LOCK) {
			// Removing first keeps at most one loading host: a second showLoading replaces the
			// first rather than stacking.
			removeLoading();
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			String TAG = LoadingDialog.class.getName();
			LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.setMessage(message);
			dialog.setOnCancelListener(listener);
			dialog.setCancelable(cancelable);
			mLoadingPage = new DialogHostFragment();
			mLoadingPage.setDialog(dialog);
			// Set on the host as well, because a DialogFragment applies its own cancelable flag to
			// its dialog.
			mLoadingPage.setCancelable(cancelable);
			fragmentTransaction.add(mLoadingPage, TAG);
			// commitAllowingStateLoss lets this run after the activity has saved its state, where
			// commit would throw; the change may then be lost on restore.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	public final void removeLoading() {
		if (getActivity() == null) {
			return;
		}

		synchronized (LOCK) {
			// Any throwable from the removal is swallowed; mLoadingPage is cleared only when the
			// commit returns normally.
			try {
				if (mLoadingPage != null) {
					FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
					fragmentTransaction.remove(mLoadingPage);
					fragmentTransaction.commitAllowingStateLoss();
					mLoadingPage = null;
				}
			} catch (Throwable e) {

			}
		}
	}


	protected final DialogHostFragment showDialogFragment(Dialog dialog, String tag) {
		return showDialogFragment(dialog, tag, null);
	}

	protected final DialogHostFragment showDialogFragment(Dialog dialog, String tag, DialogInterface.OnCancelListener listener) {
		DialogHostFragment dialogFragment = null;
		// An existing fragment under the same tag is removed in the same transaction that adds the
		// new one, so each tag holds one dialog host.
		Fragment f = getChildFragmentManager().findFragmentByTag(tag);
		FragmentTransaction dismissFt = getChildFragmentManager().beginTransaction();
		if (f != null) {
			dismissFt.remove(f);
		}
		dialogFragment = new DialogHostFragment();
		if (listener != null) {
			dialogFragment.setOnCancelListener(listener);
		}
		dialogFragment.setDialog(dialog);
		dismissFt.add(dialogFragment, tag);
		dismissFt.commitAllowingStateLoss();
		return dialogFragment;
	}

	public void showSuccessToast(String title, @StringRes int resid) {
		showSuccessToast(title, mContext.getString(resid));
	}

	public void showSuccessToast(String title, String message) {
		Activity currActivity;
		currActivity = getActivity();
		// Inflated without a parent because the layout becomes the toast's custom view; the
		// inflater comes from the attached activity.
		View layout = currActivity.getLayoutInflater().inflate(R.layout.sdk7477_toast_success, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.sdk7477_toast_success_title);
		tv_title.setText(title);
		TextView tv_msg = (TextView) layout.findViewById(R.id.sdk7477_toast_success_msg);
		tv_msg.setText(message);
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	public void showTipToast(@StringRes int resid) {
		showTipToast(mContext.getString(resid));
	}

	public void showTipToast(String message) {
		Activity currActivity;
		currActivity = getActivity();
		View layout = currActivity.getLayoutInflater().inflate(R.layout.sdk7477_toast_tip, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.sdk7477_toast_tip_title);
		// The tip layout's title is always blanked, so only the message shows.
		tv_title.setText("");
		TextView tv_msg = (TextView) layout.findViewById(R.id.sdk7477_toast_tip_msg);
		tv_msg.setText(message);
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		// Handed to ToastUtil with 1000 instead of being shown directly.
		ToastUtil.showToast(mContext, toast, 1000);
	}

	public final void finishActivity() {
		FragmentActivity activity = getActivity();
		// Does nothing when the fragment is detached.
		if (activity != null) {
			activity.finish();
		}
	}

	public final void finishActivity(int resultCode) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// The result is set before finish so the calling activity receives it in
			// onActivityResult.
			activity.setResult(resultCode);
			activity.finish();
		}

	}

	protected final void setResult(int resultCode, Intent data) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.setResult(resultCode, data);
		}
	}

	public void sendNetwork(String url, String protoName, String... parames) {
		// Checks connectivity through the application context and shows the network-exception
		// toast when it is unavailable.
		if (NetworkUtil.isNetworkUnavailable(mContext.getApplicationContext())) {
			ToastUtil.showToast(mContext, getString(R.string.sdk7477_network_exception));
		}
	}

	private RetrofitUtils mRetrofitUtil;

	public void sendGET(String url, Map<String, String> keys, RetrofitUtils.RequestResultCallback callback, String requestTag) {
		// requestTag is passed through so one callback can tell requests apart in onRequestSuccess
		// or onRequestFail.
		mRetrofitUtil.executeGet(url, keys, callback, requestTag);

	}

	public void sendPost(String url, Map<String, String> keys, RetrofitUtils.RequestResultCallback callback, String requestTag) {
		mRetrofitUtil.executePost(url, keys, callback, requestTag);
	}

	public void hardwareAccelerate() {
		// Sets the window flag only when BuildUtil reports support; needs an attached activity.
		if (BuildUtil.isHardwareAccelerateSupported()) {
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
					, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	protected void replaceFragment(BaseFragment fragment, String tag) {
		// Uses the activity's fragment manager rather than getChildFragmentManager, so the
		// replacement happens in the host's layout container, not inside this fragment.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		// Any fragment already under the tag is removed in the same transaction, so the tag then
		// maps to the new fragment only.
		Fragment existing = fm.findFragmentByTag(tag);
		if (existing != null) {

			ft.remove(existing);
		}
		ft.replace(R.id.sdk7477_fl_container, fragment, tag).commitAllowingStateLoss();
	}

	protected UserInfo getUserInfo() {
		// User and tourist data come from SDK7477 statics, read afresh on each call.
		return SDK7477.getUserInfo();
	}

	protected UserInfo getTourist() {
		return SDK7477.getTourist();
	}

}
