/*
 * Customises ShareSDK's authorization page. onCreate replaces the SDK title bar with the app's own
 * TitleLayout, sets a Chinese title for known platforms, and turns off the web view's caching. The
 * title bar's back button and the hardware back key both finish the hosting activity if it is not
 * already finishing.
 */
package com.beldador.android.social;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.brivezo.lib.social.Platforms;
import com.brivezo.util.ResourceUtil;
import com.beldador.android.R;

public class ShareSDKAuthAdapter extends AuthorizeAdapter implements View.OnClickListener{
	
	@Override
	public void onCreate() {
		super.onCreate();
		setttingTitleLayout();
	}
	
	private void setttingTitleLayout() {
		disablePopUpAnimation();
		
		TitleLayout layTitle = getTitleLayout();
		// All SDK title views are removed before the app's bar is added, so only the app's bar
		// shows.
		layTitle.removeAllViews();
		
		com.beldador.android.widget.TitleLayout layTitleBar = new com.beldador.android.widget.TitleLayout(getActivity());
		layTitle.addView(layTitleBar);
		layTitleBar.setBackgroundResource(R.drawable.layer_title_bar_background);
		layTitleBar.setPadding(0, 0, 0, ResourceUtil.dp2px(getActivity(), 1));
		layTitleBar.setBackClickListener(this);
		
		String platformName = getPlatformName();
		// Platforms not listed here get no title set.
		if(Platforms.SINA_WEIBO.equals(platformName)){
			layTitleBar.setTitle("新浪微博");
		}else if(Platforms.QQ_2.equals(platformName)){
			layTitleBar.setTitle("QQ");
		}else if(Platforms.QZONE.equals(platformName)){
			layTitleBar.setTitle("QQ空间");
		}else if(Platforms.RENREN.equals(platformName)){
			layTitleBar.setTitle("人人网");
		}else if(Platforms.TENCENT_WEIBO.equals(platformName)){
			layTitleBar.setTitle("腾讯微博");
		}
		
		WebSettings settings = getWebBody().getSettings();
		settings.setAppCacheEnabled(false);
		// With caching off, each authorization page is loaded from the network rather than from
		// the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	private void performClickBack() {
		if(getActivity() != null && !getActivity().isFinishing()){
			getActivity().finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		performClickBack();
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
		// Back is consumed by returning true, so the superclass never receives it. Other keys go
		// to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			performClickBack();
			return true;
		}
		
		return super.onKeyEvent(keyCode, keyEvent);
	}
	
}
