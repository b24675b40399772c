/*
 * WebView that installs its own WebViewClient and WebChromeClient and forwards page events to
 * clients registered with addWebViewClient, because setWebViewClient ignores its argument. The
 * chrome client drives a 4 dp determinate progress bar, added as a child view, and reports
 * completion to the IWebViewListener at 100 percent. A loading URL that starts with a registered
 * callback prefix stops the load and is reported to the listener once until the next loadUrl or
 * reset. Downloads are handed to an external viewing activity. JavaScript is enabled and caching
 * disabled at construction.
 */
package com.brivezo.widget.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivezo.framework.R;
import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.material.ProgressBarDeterminate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能增强<br/>
 * <li/>setWebViewClient: 由于对major功能监听做了处理，设置client的功能无效，需设置listener
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewImprove extends WebView implements DownloadListener {
    private static final String TAG = "widget.WebViewImprove";

    private ProgressBarDeterminate mProgressBar;
    // 是否下载URL
    private boolean isDownloadUrl = false;
    // is has receive the result
    private boolean isReceivedCallbackUrl;
    /**
     * Prefixes compared with startsWith against each loading URL; the list stays null until the
     * first addCallbackUrl.
     */
    private List<String> callbackUrls;

    private List<WebViewClient> clients = new ArrayList<WebViewClient>();
    // 回调函数
    private IWebViewListener mWebViewListener;

    public WebViewImprove(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
        setDownloadListener(this);
    }

    public WebViewImprove(final Context context, final AttributeSet attrs,
                          final int defStyle) {
        super(context, attrs, defStyle);
        init();
        setDownloadListener(this);
    }

    /**
     * The two-argument constructor already runs init and registers the download listener.
     */
    public WebViewImprove(final Context context) {
        this(context, null);
        setDownloadListener(this);
    }

    /**
     * setWebViewClient here goes through the override below, which installs a WebViewClientImprove
     * whatever it is passed.
     */
    private void init(){
        addProgressView();

        initWebViewPreferences();
        setWebViewClient(new WebViewClientImprove());
        setWebChromeClient(new WebChromeClientImprove());
    }

    /**
     * 由于内部处理了，再设置无效
     * @param client
     */
    @Override
    @Deprecated
    public void setWebViewClient(WebViewClient client) {
        // Each call replaces the current client with a new internal one; outside clients take
        // effect only through addWebViewClient.
        super.setWebViewClient(new WebViewClientImprove());
    }

    public void addWebViewClient(WebViewClient client){
        // Null and duplicates are ignored; registered clients are called in insertion order.
        if (client != null && !clients.contains(client)){
            clients.add(client);
        }
    }

    public void removeWebViewClient(WebViewClient client){
        if (clients.contains(client)){
            clients.remove(client);
        }
    }

    /**
     * 加载进度条
     */
    private void addProgressView(){
        // Inflated without a parent, so layout params are set explicitly: full width, 4 dp high.
        mProgressBar = (ProgressBarDeterminate) View.inflate(getContext(), R.layout.lib_core_horizontal_progress_bar,null);
        mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ResourceUtil.dp2px(getContext(),4)));
        mProgressBar.setProgress(0);
        mProgressBar.setMax(100);
        addView(mProgressBar);
    }

    public void setProgressColor(int color){
        mProgressBar.setBackgroundColor(color);
    }

    public void setProgressHeight(int dp){
        // Changes the existing params in place; requestLayout makes the new height take effect.
        mProgressBar.getLayoutParams().height = ResourceUtil.dp2px(getContext(), dp);
        requestLayout();
    }

    @Override
    public int getProgress(){
        // Returns the bar's value rather than the engine's own progress, and 0 while the bar has
        // not been created yet.
        return mProgressBar != null ? mProgressBar.getProgress() : 0;
    }

    public boolean isDownloadUrl(){
        return isDownloadUrl;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebViewPreferences() {
        // Clears cache, form data and history, and LOAD_NO_CACHE sends every load to the network.
        clearCache(true);
        clearFormData();
        clearHistory();
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName("utf-8");
        enableZoom();
        invalidate();
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        // Once set, this flag is never cleared. The URL is passed to an external ACTION_VIEW
        // activity. If no activity can handle it, the download is logged and ignored.
        isDownloadUrl = true;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity to view download: " + url);
        }
    }

    /**
     * Enabled zoom for web view
     */
    public void enableZoom(){
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportZoom(true);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    }

    public void disableZoom(){
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    }

    public void setCallbackUrl(String callbackUrl){
        // Drops all earlier prefixes so that only this one remains.
        callbackUrls = null;
        addCallbackUrl(callbackUrl);
    }

    public void addCallbackUrl(String callbackUrl){
        if (callbackUrls == null) {
            callbackUrls = new ArrayList<String>();
        }

        // Null or empty prefixes are stored but never match, because checkReceiveCallbackUrl skips
        // them.
        callbackUrls.add(callbackUrl);
    }

    @Override
    public void loadUrl(String url) {
        // The bar stays hidden until the chrome client reports progress below 100; clearing the
        // flag lets the next callback match be reported.
        mProgressBar.setVisibility(GONE);
        isReceivedCallbackUrl = false;
        super.loadUrl(url);
    }

    @Override
    @SuppressLint("NewApi")
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mProgressBar.setVisibility(GONE);
        isReceivedCallbackUrl = false;
        super.loadUrl(url, additionalHttpHeaders);
    }

    private boolean checkReceiveCallbackUrl(WebView webView, String url){
        boolean handled = false;
        if (callbackUrls != null) {
            for (String callbackUrl : callbackUrls) {
                if (!TextUtils.isEmpty(callbackUrl) && url != null
                        && url.startsWith(callbackUrl)) {
                    // With no listener set, the flag stays false, so a listener attached later
                    // still gets the next match.
                    if(mWebViewListener != null && !isReceivedCallbackUrl){
                        isReceivedCallbackUrl = true;
                        mWebViewListener.onReceivedCallbackUrl(url);
                    }

                    webView.stopLoading();
                    handled = true;
                    break;
                }
            }
        }
        return handled;
    }

    /**
     * 重设,使可接收回调
     */
    public void reset(){
        isReceivedCallbackUrl = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Exceptions from WebView's focus handling are printed and swallowed instead of
        // propagating.
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIWebViewListener(IWebViewListener mWebViewListener){
        this.mWebViewListener = mWebViewListener;
    }

    public interface IWebViewListener{
        public void onReceivedCallbackUrl(String url);
        public void onReceivedError(int errorCode, String description, String failingUrl);
        public void onUrlLoadComplete();
    }

    private class WebViewClientImprove extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every registered client is asked, even after one returns true. The URL is claimed,
            // and the WebView does not load it, if any client or a callback prefix claims it.
            boolean handle = false;
            // 客户端调用
            for (WebViewClient client : clients) {
                boolean cHandle = client.shouldOverrideUrlLoading(view, url);
                if (cHandle){
                    handle = cHandle;
                }
            }

            Log.i(TAG, "shouldOverrideUrlLoading: " + url);

            boolean cbHandle = checkReceiveCallbackUrl(view, url);
            if (cbHandle){
                handle = cbHandle;
            }

            return handle;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "onPageStarted: " + url);

            // 客户端调用
            for (WebViewClient client : clients) {
                client.onPageStarted(view, url, favicon);
            }

            // The base callback is skipped for callback URLs, whose load has just been stopped.
            if (!checkReceiveCallbackUrl(view, url)) {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "onPageFinished: " + url);

            // 客户端调用
            for (WebViewClient client : clients) {
                client.onPageFinished(view, url);
            }

            if (!checkReceiveCallbackUrl(view, url)) {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Base handling runs first, then the registered clients, then the listener.
            super.onReceivedError(view, errorCode, description, failingUrl);

            // 客户端调用
            for (WebViewClient client : clients) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            Log.w(TAG, "receiver error, code:" + errorCode + ", description: "
                    + description );
            if (mWebViewListener != null) {
                mWebViewListener.onReceivedError(errorCode, description,
                        failingUrl);
            }
        }
    }

    private class WebChromeClientImprove extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i(TAG, "onProgressChanged: " + newProgress);
            // Values below 100 show and update the bar; exactly 100 hides it and signals
            // completion. Values above 100 are ignored.
            if(newProgress < 100) {
                mProgressBar.setVisibility(VISIBLE);
                mProgressBar.setProgress(newProgress);
            } else if(newProgress == 100) {
                mProgressBar.setVisibility(GONE);
                mProgressBar.setProgress(newProgress);

                if (mWebViewListener != null) {
                    mWebViewListener.onUrlLoadComplete();
                }
            }
        }

    }

}
