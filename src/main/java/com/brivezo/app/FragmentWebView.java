/*
 * Hosts a WebViewImprove created in onCreateView, with an optional callback URL read from the
 * fragment arguments. loadUrl and loadData store their content and post a delayed load on the main
 * handler. isLoadingUrl is set when a URL load starts and cleared when the web view reports
 * completion; while it is set, both methods only store the value. Callback URL events from the web
 * view are passed on to an optional IWebViewListener set by the host.
 */
package com.brivezo.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivezo.widget.webview.WebViewImprove;

public class FragmentWebView extends BaseFragment implements
		WebViewImprove.IWebViewListener {
	public static final String KEY_CALLBACK_URL = "key_callback_url";
	
	private WebViewImprove mWebView;
	private boolean isWebViewAvailable;
	private boolean isLoadingUrl;
	private String mUrl;
	private String mData;
	private Handler mHandler = new Handler();
	private String mCallbackUrl;
	
	private IWebViewListener mWebViewListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mCallbackUrl = args.getString(KEY_CALLBACK_URL);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Recreating the view throws away the previous web view and resets the loading flag, so a
		// load can start in the new one.
		if (mWebView != null) {
			mWebView.destroy();
			isLoadingUrl = false;
		}
		
		mWebView = new WebViewImprove(getActivity());
		if (!TextUtils.isEmpty(mCallbackUrl)) {
			mWebView.setCallbackUrl(mCallbackUrl);
		}
		mWebView.setIWebViewListener(this);
		isWebViewAvailable = true;
		return mWebView;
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
	public void onDestroyView() {
		// From here on, getWebView returns null, although the instance itself is only destroyed in
		// onDestroy.
		isWebViewAvailable = false;
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
	
	public WebView getWebView() {
		return isWebViewAvailable ? mWebView : null;
	}
	
	public void setZoomable(boolean zoomable) {
		if (mWebView != null) {
			mWebView.getSettings().setSupportZoom(zoomable);
		}
	}
	
	public void loadUrl(String url) {
		this.mUrl = url;
		// The runnable reads mUrl when it runs: loadUrl("a") followed by loadUrl("b") within 300
		// ms makes both runnables load "b". If no web view exists yet, the URL is only stored and
		// this class does not load it later.
		if (mWebView != null && !isLoadingUrl) {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
						isLoadingUrl = true;
						mWebView.loadUrl(mUrl);
					}
				}
			}, 300);
		}
	}
	
	public void loadData(String data) {
		this.mData = data;
		if (mWebView != null && !isLoadingUrl) {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (mWebView != null
							&& !TextUtils.isEmpty(mData)) {
						// A data load does not set isLoadingUrl, so it never blocks later loadUrl
						// or loadData calls.
						mWebView.loadDataWithBaseURL("", mData,
								"text/html", "UTF-8", "");
					}
				}
			}, 100);
		}
	}
	
	@Override
	protected void onVisible() {
	}
	
	@Override
	protected void onInvisible() {
	}
	
	// ---------------------------web view listener-----------------------
	
	@Override
	public void onUrlLoadComplete() {
		// Clearing the flag lets the next loadUrl or loadData post a load again.
		isLoadingUrl = false;
	}
	
	@Override
	public void onReceivedCallbackUrl(String url) {
		// With no listener set, the callback URL is dropped.
		if (mWebViewListener != null) {
			mWebViewListener.onReceivedCallbackUrl(url);
		}
	}
	
	@Override
	public void onReceivedError(int errorCode, String description,
			String failingUrl) {
		
	}
	
	public void setIWebViewListener(IWebViewListener listener) {
		mWebViewListener = listener;
	}
	
	/**
	 * Implemented by the host to receive the callback URLs forwarded by onReceivedCallbackUrl.
	 */
	public static interface IWebViewListener {
		public void onReceivedCallbackUrl(String url);
	}
	
}
