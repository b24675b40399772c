package com.brivezo.lib.auth;

import android.app.Activity;

import com.brivezo.lib.auth.alipay.AlipayAuth;
import com.brivezo.lib.auth.qq.QQAuth;
import com.brivezo.lib.auth.sina.SinaWeiboAuth;
import com.brivezo.lib.auth.wechat.WechatAuth;

/**
 * Static entry point that picks a provider-specific auth class by the site string.
 */
public final class OAuth {

	/** 
	 * 启动OAuth实现认证过程 
	 *  
	 * @param activity 
	 * 			当前Activity 
	 * @param site
	 * 			OAuth认证的目标站点 
	 * @param authInfo
	 * 			支付宝认证使用的认证信息
	 * @param listener
	 * 			OAuth认证后的回调 
	 */
	public static void auth(Activity activity, String site, String authInfo,
			IOAuthListener listener) {
		// Sites are matched case-sensitively. A null or unknown site does nothing, and the
		// listener is never called.
		if ("alipay".equals(site)) {
			// authInfo is used only by the Alipay path. The other sites ignore it.
			performAlipayOAuth(activity, authInfo, listener);
		} 
		else if("qq".equals(site)) {
			performQQOAuth(activity, listener);
		}
		else if("wechat".equals(site)) {
			performWechatOAuth(activity, listener);
		}
		else if("sina".equals(site)) {
			performSinaWeiboOAuth(activity, listener);
		}
	}

	/** 
	 * 支付宝认证 
	 *  
	 * @param activity 
	 * 			Activity上下文 
	 * @param authInfo 
	 * 			认证信息
	 * @param listener 
	 * 			认证回调监听器 
	 */
	private static void performAlipayOAuth(Activity activity, String authInfo,
			IOAuthListener listener) {
		AlipayAuth alipayAuth = new AlipayAuth(activity, authInfo, listener);
		alipayAuth.auth();
	}

	/** 
	 * QQ认证 
	 *  
	 * @param activity 
	 * 			Activity上下文 
	 * @param listener 
	 * 			认证回调监听器 
	 */
	private static void performQQOAuth(Activity activity,
			IOAuthListener listener) {
		QQAuth qqAuth = new QQAuth(activity, listener);
		qqAuth.auth();
	}

	/**
	 * 微信认证 
	 *  
	 * @param activity 
	 * 			Activity上下文 
	 * @param listener 
	 * 			认证回调监听器 
	 */
	private static void performWechatOAuth(Activity activity,
			IOAuthListener listener) {
		WechatAuth wechatAuth = new WechatAuth(activity, listener);
		wechatAuth.auth();
	}
	
	/**
	 * 新浪微博认证
	 */
	private static void performSinaWeiboOAuth(Activity activity, IOAuthListener listener){
		SinaWeiboAuth sinaWeiboAuth = new SinaWeiboAuth(activity, listener);
		sinaWeiboAuth.auth();
	}
}
