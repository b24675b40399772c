/*
 * Reads and manages ShareSDK authorization state for each platform. It fetches the stored token,
 * user id and expiry, starts authorization for a single platform when its token is not valid,
 * removes stored accounts and follows a Sina Weibo user. Methods look the platform up by name
 * through ShareSDK.getPlatform after initializing; the removeOAuth methods call ShareSDK.initSDK,
 * and the others call SocialModule.init. The auth2 methods share one pattern, and their boolean
 * result tells the caller whether to wait for the listener.
 */
package com.brivezo.lib.social;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 社交网络相关帮助类
 *
 */
public final class SocialUtil {

	/**
	 * 获取平台对应的用户信息
	 * @param context 上下文
	 * @param platformName 平台名字
	 * @return String[0]:token. String[1]:userId. String[2]:expiresTime.
	 */
	public static String[] getOAuthUserInfo(Context context, String platformName){
		// The three slots are filled together from the platform's stored data; if the platform or
		// its store is missing, all three stay null.
		String[] result = new String[3]; 
		SocialModule.init(context);
		Platform platform = ShareSDK.getPlatform(context, platformName);
		if(platform != null && platform.getDb() != null){
			PlatformDb platformDb = platform.getDb();
			String token = platformDb.getToken();
			String userId = platformDb.getUserId();
			// String concatenation turns the numeric expiry into text, so 1234 becomes "1234".
			String expiresTime = "" +  platformDb.getExpiresTime();
			result[0] = token;
			result[1] = userId;
			result[2] = expiresTime;
		}
		return result;
	}
	
	/**
	 * 获取平台和用户的信息
	 * @param context 上下文
	 * @param platformName 平台名称
	 * @return 对应的json数据
	 */
	public static String getPlatformUserInfo(Context context, String platformName){
		SocialModule.init(context);
		Platform platform = ShareSDK.getPlatform(context, platformName);
		// Returns the whole stored record through exportData; the overload below reads a single
		// field by key instead.
		String userInfoJson = platform.getDb().exportData();
		return userInfoJson;
	}
	
	/**
	 * 获取平台和用户的信息
	 * @param context 上下文
	 * @param platformName 平台名字
	 * @param key json对应的key
	 * @return 返回具体字段的字符串
	 */
	public static String getPlatformUserInfo(Context context, String platformName, String key){
		SocialModule.init(context);
		Platform platform = ShareSDK.getPlatform(context, platformName);
		String userInfoJson = platform.getDb().get(key);
		return userInfoJson;
	}
	/**
	 * 授权新浪微博
	 * @param context 上下文
	 * @param listener 授权监听器
	 * @return true 需要授权；false，不需要授权
	 */
	public static boolean auth2SinaWeibo(Context context, PlatformActionListener listener){
		SocialModule.init(context);
		boolean needAuthorize = false;
		// Authorization starts only when the stored token is not valid. A given listener replaces
		// the platform's current one, while a null listener keeps whatever is already set. A true
		// result means the outcome arrives later through that listener.
		if(!SocialUtil.isOAuthAvailable(context, SinaWeibo.NAME)){
			Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			if(listener != null){
				weibo.setPlatformActionListener(listener);
			}
			weibo.authorize();
			needAuthorize = true;
		}
		return needAuthorize;
	}

	/**
	 * 判断新浪微博授权是否有效
	 * @param context 上下文
	 * @return true，授权有效
	 */
	public static boolean isSinaWeiboOAuthAvailable(Context context){
		return isOAuthAvailable(context, SinaWeibo.NAME);
	}
	
	/**
	 * 授权腾讯微博
	 * @param context 上下文
	 * @param listener 授权监听器
	 * @return true 需要授权；false，不需要授权
	 */
	public static boolean auth2TencentWeibo(Context context, PlatformActionListener listener){
		SocialModule.init(context);
		boolean needAuthorize = false;
		// Same flow as auth2SinaWeibo, applied to Tencent Weibo.
		if(!SocialUtil.isOAuthAvailable(context, TencentWeibo.NAME)){
			Platform weibo = ShareSDK.getPlatform(context, TencentWeibo.NAME);
			if(listener != null){
				weibo.setPlatformActionListener(listener);
			}
			weibo.authorize();
			needAuthorize = true;
		}
		return needAuthorize;
	}

	/**
	 * 授权人人网
	 * @param context 上下文
	 * @param listener 授权监听器
	 * @return true 需要授权；false，不需要授权
	 */
	public static boolean auth2Renren(Context context, PlatformActionListener listener){
		SocialModule.init(context);
		boolean needAuthorize = false;
		// Same flow as auth2SinaWeibo, applied to Renren.
		if(!SocialUtil.isOAuthAvailable(context, Renren.NAME)){
			Platform weibo = ShareSDK.getPlatform(context, Renren.NAME);
			if(listener != null){
				weibo.setPlatformActionListener(listener);
			}
			weibo.authorize();
			needAuthorize = true;
		}
		return needAuthorize;
	}
	
	/**
	 * 授权QZone
	 * @param context 上下文
	 * @param listener 授权监听器
	 * @return true 需要授权；false，不需要授权
	 */
	public static boolean auth2Qzone(Context context, PlatformActionListener listener){
		SocialModule.init(context);
		boolean needAuthorize = false;
		// Same flow as auth2SinaWeibo, applied to QZone.
		if(!SocialUtil.isOAuthAvailable(context, QZone.NAME)){
			Platform weibo = ShareSDK.getPlatform(context, QZone.NAME);
			if(listener != null){
				weibo.setPlatformActionListener(listener);
			}
			weibo.authorize();
			needAuthorize = true;
		}
		return needAuthorize;
	}
	
	/**
	 * 授权QQ
	 * @param context 上下文
	 * @param listener 授权监听器
	 * @return true 需要授权；false，不需要授权
	 */
	public static boolean auth2QQ(Context context, PlatformActionListener listener){
		SocialModule.init(context);
		boolean needAuthorize = false;
		// Same flow as auth2SinaWeibo, applied to QQ.
		if(!SocialUtil.isOAuthAvailable(context, QQ.NAME)){
			Platform weibo = ShareSDK.getPlatform(context, QQ.NAME);
			if(listener != null){
				weibo.setPlatformActionListener(listener);
			}
			weibo.authorize();
			needAuthorize = true;
		}
		return needAuthorize;
	}

	/**
	 * 授权微信
	 * @param context 上下文
	 * @param listener 授权监听器
	 * @return true 需要授权；false，不需要授权
	 */
	public static boolean auth2Wechat(Context context,
			PlatformActionListener listener) {
		SocialModule.init(context);
		boolean needAuthorize = false;
		// Same flow as auth2SinaWeibo, applied to WeChat.
		if(!SocialUtil.isOAuthAvailable(context, Wechat.NAME)){
			Platform weibo = ShareSDK.getPlatform(context, Wechat.NAME);
			if(listener != null){
				weibo.setPlatformActionListener(listener);
			}
			weibo.authorize();
			needAuthorize = true;
		}
		return needAuthorize;
	}

	/**
	 * 移除所有合法的OAuth
	 * @param context 上下文
	 */
	public static void removeOAuth(Context context){
		// Clears stored accounts for the seven platforms this package uses, skipping any name for
		// which ShareSDK.getPlatform returns null.
		ShareSDK.initSDK(context);
		Platform sina = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		if(sina != null){
			sina.removeAccount();
		}
		Platform tencent = ShareSDK.getPlatform(context, TencentWeibo.NAME);
		if(tencent != null){
			tencent.removeAccount();
		}
		Platform renren = ShareSDK.getPlatform(context, Renren.NAME);
		if(renren != null){
			renren.removeAccount();
		}
		Platform qZone = ShareSDK.getPlatform(context, QZone.NAME);
		if(qZone != null){
			qZone.removeAccount();
		}
		Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
		if(qq != null){
			qq.removeAccount();
		}

		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		if (wechat != null) {
			wechat.removeAccount();
		}

		Platform wechatMoment = ShareSDK.getPlatform(context, WechatMoments.NAME);
		if (wechatMoment != null) {
			wechatMoment.removeAccount();
		}
	}
	
	/**
	 * 移除给定的OAuth
	 * @param context 上下文
	 * @param type 待移除授权的类型
	 */
	public static void removeOAuth(Context context, String type){
		ShareSDK.initSDK(context);
		// type is passed to ShareSDK.getPlatform as a platform name, and removal happens only when
		// a platform is returned.
		Platform platform = ShareSDK.getPlatform(context, type);
		if(platform != null){
			platform.removeAccount();
		}
	}
	
	/**
	 * 判断给定的网络平台是否已经有有效的OAuth
	 * @param context 上下文
	 * @param platformName 平台名称
	 * @return 是否有效
	 */
	public static boolean isOAuthAvailable(Context context, String platformName){
		boolean result = false;
		// Returns false for a null context or an empty name without initializing, so
		// ShareUtil.authorize treats those cases as needing authorization.
		if(context == null || TextUtils.isEmpty(platformName)){
			return result;
		}
		SocialModule.init(context);
		Platform platform = ShareSDK.getPlatform(context, platformName);
		if(platform != null){
			// Validity comes entirely from Platform.isValid; a platform that is not found counts
			// as not authorized.
			result = platform.isValid();
		}
		return result;
	}
	
	/**
	 * 关注新浪微博的朋友
	 * @param context 上下文
	 * @param followPlatformUid 微博好友对应的id
	 */
	public static void followSinaWeiboFrind(Context context, String followPlatformUid){
		SocialModule.init(context);
		// No authorization check is made here; the follow request is handed to the Sina Weibo
		// platform only when it is found.
		Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		if(platform != null){
			platform.followFriend(followPlatformUid);
		}
	}
}
