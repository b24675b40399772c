/*
 * Runs one ShareSDK authorization for a named platform and reports the result to an
 * IOAuthListener, tagged with the caller's site string. auth() first drops any still-valid stored
 * authorization so the user authorizes again, then attaches OAuthPlatformListener and starts
 * authorize(). Results reach the listener through a Handler created in the constructor. Callbacks
 * therefore run on the thread that built this object, which needs a Looper.
 */
package com.brivezo.lib.auth;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

/**
 * OAuth认证代理类，将认证请求直接转交给{@link ShareSDK}执行 
 *  
 */
public class ShareSDKAuth {
	
	private static final String TAG = "auth.ShareSDKAuth";
	
	private Activity mActivity;
	private IOAuthListener mOAuthListener;
	private String mPlatformName;
	private String mSite;
	
	private Handler mHandler;
	
	public ShareSDKAuth(Activity activity, String platformName, String site, IOAuthListener oauthLsn) {
		mHandler = new Handler();
		
		mActivity = activity;
		mPlatformName = platformName;
		mSite = site;
		mOAuthListener = oauthLsn;
	}
	
	public void auth() {
		ShareSDKUtils.init(mActivity);
		
		// 认证信息有效，直接移除重新授权
		if(ShareSDKUtils.isAuthValid(mActivity, mPlatformName)) {
			ShareSDKUtils.removeOAuth(mActivity, mPlatformName);
		}
		
		// 执行用户认证
		Platform platform = ShareSDK.getPlatform(mActivity, mPlatformName);
		platform.setPlatformActionListener(new OAuthPlatformListener());
		platform.authorize();
	}
	
	private void performOAuthSuccess(final String userId, final String accessToken) {
		if(mOAuthListener != null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mOAuthListener.onOAuthSuccess(mSite, userId, accessToken);
				}
			});
		}
	}
	
	private void performOAuthFailure(final Throwable throwable) {
		if(mOAuthListener != null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// The message defaults to the lib_auth_oauth_failure string; only a missing
					// WeChat client gets its own fixed message.
					String error = mActivity.getResources().getString(R.string.lib_auth_oauth_failure);
					if(throwable != null && throwable instanceof WechatClientNotExistException) {
						error = "您还未安装微信客户端";
					}
					mOAuthListener.onOAuthFailure(mSite, error);
				}
			});
		}
	}
	
	private class OAuthPlatformListener implements PlatformActionListener {

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Log.i(TAG, "OAuth success: " + mPlatformName + ", " + action + ", " + res);
			// Takes the stored user ID and token from slots 0 and 1; the expiry in slot 2 is not
			// passed on.
			String[] userInfo = ShareSDKUtils.getOAuthUserInfo(mActivity, mPlatformName);
			// 认证成功
			if(userInfo != null && userInfo.length == 3) {
				performOAuthSuccess(userInfo[0], userInfo[1]);
			}
			// 认证失败
			else {
				performOAuthFailure(null);
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Log.e(TAG, "OAuth error: " + mPlatformName + ", " + action + ", " + t);
			// This only posts to the handler, so the listener runs later and the account removal
			// below does not wait for it.
			performOAuthFailure(t);
			
			// 授权失败，移除授权信息
			ShareSDKUtils.removeOAuth(mActivity, mPlatformName);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// A cancel is only logged; the listener gets neither success nor failure, so callers
			// waiting on it receive no callback.
			Log.w(TAG, "OAuth cancel: " + mPlatformName + ", " + action);
		}
	}
}
