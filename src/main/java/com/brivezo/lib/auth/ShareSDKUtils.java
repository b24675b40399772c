/*
 * Static helpers around ShareSDK's per-platform account store: they read the saved user ID, token
 * and expiry, check validity, and remove the account. Each helper that reaches the SDK calls init
 * first, so callers need not initialise it themselves.
 */
package com.brivezo.lib.auth;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

public class ShareSDKUtils {

	/**
	 * ShareSDK 的初始化
	 * <br>
	 * 此方法应在所有可能用到ShareSDK的代码调用之前执行
	 */
	public static void init(Context context) {
		ShareSDK.initSDK(context);
	}

	/**
	 * 获取授权用户的ID,token,过期时间 String[0]:用户UID<br>
	 * String[1]:用户TOKEN<br>
	 * String[2]:过期时间<br>
	 * 
	 * @return 无法获取用户ID时，不改变列表的值
	 */
	public static String[] getOAuthUserInfo(Context context, String platformName) {
		ShareSDKUtils.init(context);
		
		// Always three slots; entries stay null when the platform or its store is missing, so
		// callers must check the elements, not only the array.
		String[] result = new String[3];

		Platform platform = ShareSDK.getPlatform(context, platformName);
		if (platform != null && platform.getDb() != null) {
			PlatformDb db = platform.getDb();
			result[0] = db.getUserId();
			result[1] = db.getToken();
			// Concatenation turns the long expiry into text, for example 0 becomes "0".
			result[2] = db.getExpiresTime() + "";
		}

		return result;
	}
	
	/**
	 * 授权是否有效
	 * 
	 * @param platformName
	 *            相应类型的常量，比如SinaWeibo.NAME
	 */
	public static boolean isAuthValid(Context context, String platformName) {
		if (context == null || TextUtils.isEmpty(platformName)) {
			return false;
		}
		
		ShareSDKUtils.init(context);
		
		Platform platform = ShareSDK.getPlatform(context, platformName);
		// A missing platform counts as not valid instead of throwing.
		return platform != null? platform.isValid() : false;
	}

	/**
	 * 移除授权
	 */
	public static void removeOAuth(Context context, String platformName) {
		ShareSDKUtils.init(context);
		Platform platform = ShareSDK.getPlatform(context, platformName);
		if (platform != null) {
			platform.removeAccount();
		}
	}
}
