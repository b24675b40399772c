/*
 * Keeps the logged-in user in the static sUser, which init loads from UserPreferences and each
 * change writes back. Both login paths send a UserQuery request and route the reply to shared
 * handlers. On success, the handler resets the request cache, stores a non-null user and raises
 * the SketchbookApp refresh flags. On failure, it dismisses progress, shows the error and runs
 * logout. logout clears the user, the unread count, the OAuth data and the WebView caches.
 */
package com.beldador.android.core;

import android.content.Context;

import com.brivezo.lib.social.SocialUtil;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.beldador.android.app.SketchbookApp;
import com.beldador.android.core.preference.Preferences;
import com.beldador.android.core.preference.UserPreferences;
import com.beldador.android.model.User;
import com.beldador.android.net.query.UserQuery;
import com.beldador.android.ui.UIController;

import java.io.File;

public final class UserManager {

	public static User sUser = null;

	public interface IOnLoginListener {
		void onLoginFinished(boolean success);
	}

	public static final String INVALID = "-1";

	public static void init(Context context) {
		UserPreferences.init(context);
		sUser = UserPreferences.getLatestUser();
	}

	/**
	 * Login with mobile number and password.
	 */
	public static void login(final Context context,String mobile,String password, final IOnLoginListener listener) {
		UserQuery.login(context, mobile, password, new SimpleRespondListener<User>() {
			@Override
			public void onSuccess(User user) {
				handleLoginSuccessResult(context, user, listener);
			}

			@Override
			public void onFailure(int errorCode, String error, HttpResult result) {
				handleLoginFailure(context, error, listener);
			}
		});
	}
	
	/**
	 * Login with openId.
	 * <p>
	 * Generally used by third party account such as Sina, QQ and so on.
	 */
	public static void openLogin(final Context context, String openId,String openToken, final IOnLoginListener listener) {
		UserQuery.openLogin(context, openId, openToken, new SimpleRespondListener<User>() {
			@Override
			public void onSuccess(User user) {
				handleLoginSuccessResult(context, user, listener);
			}
			
			@Override
			public void onFailure(int errorCode, String error, HttpResult result) {
				handleLoginFailure(context, error, listener);
			}
		});
	}

	private static void handleLoginSuccessResult(Context context, User user, IOnLoginListener listener) {
		// The cache is reset even when the server returns a null user, and the listener still
		// receives true in that case.
		RequestCacheManager.reset();
		if (null != user) {
			// 保存用户信息
			updateUser(user);
			notifyLoginSuccess();
		}

		if (null != listener) {
			listener.onLoginFinished(true);
		}
	}

	private static void handleLoginFailure(Context context, String error, IOnLoginListener listener) {
		Progress.dismissProgress();
		ToastUtil.showShort(context, error);
		// A failed login also wipes any previously saved user, so a failed re-login leaves the app
		// logged out.
		logout(context);
		if (null != listener) {
			listener.onLoginFinished(false);
		}
	}

	private static void notifyLoginSuccess(){
		// Login raises three refresh flags; logout raises only the homepage flag.
		SketchbookApp.sRefreshOrderList = true;
		SketchbookApp.sRefreshUserInfo = true;
		SketchbookApp.sRefreshHomepagerList = true;
	}

	public static String getGender() {
		return sUser != null ? sUser.getGender() : "";
	}
	
	public static boolean isLogin() {
		// A stored user with a null or empty id counts as logged out.
		return sUser != null && !TextUtil.isEmpty(sUser.getId());
	}

	/**
	 * When no one is logged in, this opens the login screen and returns false, so callers can stop
	 * the action that needs a user.
	 */
	public static boolean checkLogin(final Context context) {
		if (!isLogin()) {
			UIController.gotoActivityLogin(context);
			return false;
		} else {
			return true;
		}
	}

	public static void clearUserInfo() {
		sUser = null;
		UserPreferences.clearSavedUserInfo();
		// The unread message count is reset to zero together with the user data.
		Preferences.saveUnreadMessageCount(0);
	}
	

	private static void saveUserInfo(User user){
		UserPreferences.saveUserInfo(user);
	}

	private static void updateUser(User user) {
		sUser = user;
    	saveUserInfo(sUser);
    }
	
	/**
	 * Update avatarUrl to save last selected {@link User} information.
	 */
	public static void updateAvatar(String avatarUrl){
		// The update methods do nothing without a stored user. With one, they change the in-memory
		// user and save it at once, so memory and preferences stay the same.
		if(sUser != null){
			sUser.setIcon(avatarUrl);
			UserPreferences.saveUserInfo(sUser);
		}
	}
	
	public static void updateNickName(String nickName){
		if(sUser != null){
			sUser.setNick_name(nickName);
			UserPreferences.saveUserInfo(sUser);
		}
	}
	
	public static void updateGender(String gender){
		if(sUser != null){
			sUser.setGender(gender);
			UserPreferences.saveUserInfo(sUser);
		}
	}
	
	public static String getSessionId() {
		if(sUser != null){
		}
		return INVALID;
	}

	public static String getUid() {
		// Returns "-1" when there is no user or its id is null.
		if (sUser != null) {
			String id = sUser.getId();
			if (id != null) {
				return id;
			}
		}
		return INVALID;
	}
	

	public static String getNickName() {
		if (sUser != null) {
			String nickName = sUser.getNick_name();
			if (nickName != null) {
				return nickName;
			}
		}
		return "";
	}
	

	public static String getHeadimg() {
		return sUser != null ? sUser.getIcon() : "";
	}

	/**
	 * 退出登陆
	 */
	public static void logout(Context context) {
		SketchbookApp.sRefreshHomepagerList = true;
		RequestCacheManager.reset();
		clearUserInfo();
		// OAuth and WebView data are cleared after the user, so a failure there cannot leave user
		// data behind.
		SocialUtil.removeOAuth(context);
		clearWebViewCache(context);
	}

	/** 清空webview缓存  */
	private static void clearWebViewCache(Context context) {
		// 清理Webview缓存数据库
		try {
			// Failures here are caught and printed, so the cache directory cleanup below still
			// runs.
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// WebView 缓存文件
		File appCacheDir = new File(context.getFilesDir().getAbsolutePath()
				+ "/webcache");
		File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath()
				+ "/webviewCache");
		//删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			deleteRecursively(webviewCacheDir);
		}
		//删除webview 缓存 缓存目录
		if (appCacheDir.exists()) {
			deleteRecursively(appCacheDir);
		}
	}

	/** 删除文件或目录（含其中内容） */
	private static void deleteRecursively(File file) {
		// listFiles returns null for a plain file or an unreadable directory, so those go straight
		// to delete. Children are removed first because a directory can only be deleted once it is
		// empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

}
