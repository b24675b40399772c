/*
 * Keeps app settings and small cached values in five SharedPreferences files, each opened once by
 * init and held in a static field. init must run with a non-null Context before any other method;
 * otherwise the field is null and every call fails with a NullPointerException. Each write makes a
 * new Editor and calls commit(), which writes synchronously. Time-based entries use epoch
 * milliseconds. Splash data gets a 20-minute expiry, image-cache clearing is due after more than
 * 30 days, and the friend-count fetch time falls back to the app launch time.
 */
package com.beldador.android.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.brivezo.util.TextUtil;
import com.beldador.android.app.SketchbookApp;

public final class Preferences {
	
	/**
	 * Besides the flags, this file also holds per-order creation times keyed by order id.
	 */
	private static SharedPreferences sSettingsPreferences;
	private static SharedPreferences sSplashsPreferences;
	private static SharedPreferences sPushInfoPreferences;
	private static SharedPreferences sCommonPreferences;
	private static SharedPreferences sMessagePreferences;
	
	/**
	 * 20 × 60 × 1000 = 1,200,000 ms.
	 */
	private static final long EXPIRED_INTERVAL = 20L * 60L * 1000L;// save for 20min
	
	/**
	 * Each file is opened only while its field is still null, so repeat calls change nothing. A
	 * null Context leaves every field unset.
	 */
	public static void init(Context ctx){
		if(ctx != null){
			if(sSettingsPreferences == null){
				sSettingsPreferences = ctx.getSharedPreferences(Constant.PREF_SETTINGS, Context.MODE_PRIVATE);
			}
			
			if(sSplashsPreferences == null){
				sSplashsPreferences = ctx.getSharedPreferences(Constant.PREF_SPLASHS_DATA, Context.MODE_PRIVATE);
			}
			
			if(sPushInfoPreferences == null){
				sPushInfoPreferences = ctx.getSharedPreferences(Constant.PREF_PUSH_INFO, Context.MODE_PRIVATE);
			}
			
			if(sCommonPreferences == null){
				sCommonPreferences = ctx.getSharedPreferences(Constant.PREF_COMMON_INFO, Context.MODE_PRIVATE);
			}
			if(sMessagePreferences == null){
				sMessagePreferences = ctx.getSharedPreferences(Constant.PREF_MESSAGE_INFO, Context.MODE_PRIVATE);
			}
		}
	}

	/**
	 * Returns true until the user has saved a choice.
	 */
	public static boolean isAlipassEnable(){
		return sSettingsPreferences.getBoolean(Constant.KEY_ALIPASS_ENABLE, true);
	}

	public static void saveAlipassEnable(boolean isOpendAlipass){
		Editor editor = sSettingsPreferences.edit();
		editor.putBoolean(Constant.KEY_ALIPASS_ENABLE, isOpendAlipass);
		editor.commit();
	}

	public static boolean isVoiceHandsetPlay(){
		return sSettingsPreferences.getBoolean(Constant.KEY_VOICE_HANDSET_PLAY, false);
	}

	public static void saveVoiceHandsetPlay(boolean isVoiceHandsetPlay){
		Editor editor = sSettingsPreferences.edit();
		editor.putBoolean(Constant.KEY_VOICE_HANDSET_PLAY, isVoiceHandsetPlay);
		editor.commit();
	}

	public static boolean isShareKotaOrderEnable(){
		return sSettingsPreferences.getBoolean(Constant.KEY_SHARE_KOTA_ORDER_ENABLE, true);
	}
	/**
	 * 即将上映
	 */
	public static boolean isPushMovieCommingEnable(){
		return sSettingsPreferences.getBoolean(Constant.KEY_PUSH_MOVIE_COMMING_ENABLE, true);
	}

	public static void saveShareKotaOrderEnable(boolean enable){
		Editor editor = sSettingsPreferences.edit();
		editor.putBoolean(Constant.KEY_SHARE_KOTA_ORDER_ENABLE, enable);
		editor.commit();
	}

	public static boolean isPushVoiceEnable(){
		return sSettingsPreferences.getBoolean(Constant.KEY_PUSH_VOICE, true);
	}

	public static void savePushVoiceEnable(boolean enable){
		Editor editor = sSettingsPreferences.edit();
		editor.putBoolean(Constant.KEY_PUSH_VOICE, enable);
		editor.commit();
	}

	public static void savePushMovieCommingEnable(boolean enable){
		Editor editor = sSettingsPreferences.edit();
		editor.putBoolean(Constant.KEY_PUSH_MOVIE_COMMING_ENABLE, enable);
		editor.commit();
	}

	/**
	 * The raw order id is the key, so these entries sit in the same file as the setting flags.
	 */
	public static void saveOrderCreateTime(String orderId, long createTime) {
		Editor editor = sSettingsPreferences.edit();
		editor.putLong(orderId, createTime);
		editor.commit();
	}

	/**
	 * Returns 0 for an order whose time was never saved.
	 */
	public static long getOrderCreateTime(String orderId) {
		return sSettingsPreferences.getLong(orderId, 0L);
	}

	public static boolean isPushVibrateEnable(){
		return sSettingsPreferences.getBoolean(Constant.KEY_PUSH_VIBRATE, true);
	}

	public static void savePushVibrateEnable(boolean enable){
		Editor editor = sSettingsPreferences.edit();
		editor.putBoolean(Constant.KEY_PUSH_VIBRATE, enable);
		editor.commit();
	}

	public static boolean isPushIndicatorEnable(){
		return sSettingsPreferences.getBoolean(Constant.KEY_PUSH_INDICATOR, true);
	}

	public static void savePushIndicatorEnable(boolean enable){
		Editor editor = sSettingsPreferences.edit();
		editor.putBoolean(Constant.KEY_PUSH_INDICATOR, enable);
		editor.commit();
	}

	public static boolean isPushAvoidEnable(){
		return sSettingsPreferences.getBoolean(Constant.KEY_PUSH_AVOID, true);
	}

	public static void savePushAvoidEnable(boolean enable){
		Editor editor = sSettingsPreferences.edit();
		editor.putBoolean(Constant.KEY_PUSH_AVOID, enable);
		editor.commit();
	}

	public static boolean isNeedNotifyLaunchApp() {
		return sSettingsPreferences.getBoolean(Constant.KEY_NOTIFY_LAUNCH_APP, true);
	}

	/**
	 * Nothing in this class stores true again, so once this runs, isNeedNotifyLaunchApp returns
	 * false.
	 */
	public static void saveNotNotifyLaunchApp() {
		Editor editor = sSettingsPreferences.edit();
		editor.putBoolean(Constant.KEY_NOTIFY_LAUNCH_APP, false);
		editor.commit();
	}

	/**
	 * Returns an empty string when no directory has been saved.
	 */
	public static String getSavePhotoDirectory(){
		return sSettingsPreferences.getString(Constant.KEY_SAVE_IMAGE_DIRECTORY, "");
	}

	/**
	 * Null or empty input is ignored, so this method cannot clear a saved directory.
	 */
	public static void savePhotoDirectory(String directory){
		if(!TextUtils.isEmpty(directory)){
			Editor editor = sSettingsPreferences.edit();
			editor.putString(Constant.KEY_SAVE_IMAGE_DIRECTORY, directory);
			editor.commit();
		}
	}
	
	/**
	 * Returns the payload only while the stored expiry is at or after now. For example, data saved
	 * at t=1,000,000 expires at 2,200,000, so a read at 2,200,001 returns "". A missing expiry
	 * (-1) also returns "".
	 */
	public static String fetchSpalshData(){
		long nowl = System.currentTimeMillis();
		long expriedTime = sSplashsPreferences.getLong(Constant.KEY_EXPIRED_TIME, -1);
		
		if(expriedTime == -1 || expriedTime < nowl){
			return "";
		}else{
			return sSplashsPreferences.getString(Constant.KEY_SPLASHS_DATA, "");
		}
	}
	
	/**
	 * Null or empty input returns early and keeps any earlier payload and expiry. Writing both in
	 * one commit keeps them paired.
	 */
	public static void saveSplashData(String splashs){
		if(splashs == null || splashs.length() == 0){
			return;
		}
		
		long expiredTime = System.currentTimeMillis() + EXPIRED_INTERVAL;
		
		Editor editor = sSplashsPreferences.edit();
		editor.putLong(Constant.KEY_EXPIRED_TIME, expiredTime);
		editor.putString(Constant.KEY_SPLASHS_DATA, splashs);
		editor.commit();
	}

	/**
	 * Both ids are needed. If either is empty, nothing is written and the previous pair stays.
	 */
	public static void savePushInfo(String channelId, String userId){
		if(TextUtil.isEmpty(channelId) || TextUtil.isEmpty(userId)){
			return;
		}
		
		Editor editor = sPushInfoPreferences.edit();
		editor.putString(Constant.KEY_BD_PUSH_CHANNEL_ID, channelId);
		editor.putString(Constant.KEY_BD_PUSH_USER_ID, userId);
		editor.commit();
	}
	
	public static String getBDPushChannelId(){
		return sPushInfoPreferences.getString(Constant.KEY_BD_PUSH_CHANNEL_ID, "");
	}
	
	public static String getBDPushUserId(){
		return sPushInfoPreferences.getString(Constant.KEY_BD_PUSH_USER_ID, "");
	}
	
	
	/**
	 * SharedPreferences throws ClassCastException when a key holding a string is later read as a
	 * boolean, so each key must keep one type.
	 */
	public static void put(String key, String value){
		Editor editor = sCommonPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String get(String key, String defValue){
		return sCommonPreferences.getString(key, defValue);
	}
	
	public static void put(String key, boolean value){
		Editor editor = sCommonPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static boolean get(String key, boolean defValue){
		return sCommonPreferences.getBoolean(key, defValue);
	}

	/**
	 * The value -1 means never saved. In that case the launch time stands in, so the first fetch
	 * counts from app start.
	 */
	public static long getFetchNewFriendCountTime(){
		long lastTime = sCommonPreferences.getLong(Constant.KEY_FETCH_NEW_FRIEND_COUNT, -1);
		
		if(lastTime == -1){
			lastTime = SketchbookApp.sLaunchedTime;
		}
		return lastTime;
	}
	
	public static void saveFetchNewFriendCountTime(){
		Editor editor = sCommonPreferences.edit();
		editor.putLong(Constant.KEY_FETCH_NEW_FRIEND_COUNT, System.currentTimeMillis());
		editor.commit();
	}

	public static boolean needClearImageCache() {
		long lastTime = sCommonPreferences.getLong(Constant.KEY_LAST_CLEAR_IMAGE_TIME, -1);
		long nowl = System.currentTimeMillis();
		
		// Integer division floors the elapsed time to whole days, and the result must exceed 30.
		// For example, 31 days gives 31 > 30, which is true, while 30 days 23 hours gives 30,
		// which is false. A missing timestamp (-1) fails lastTime > 0, so this stays false until
		// saveClearImageCache has run once.
		return lastTime > 0 && (nowl - lastTime) / 1000 / 60 / 60 / 24 > 30;// 30 days
	}
	
	public static void saveClearImageCache() {
		Editor editor = sCommonPreferences.edit();
		editor.putLong(Constant.KEY_LAST_CLEAR_IMAGE_TIME, System.currentTimeMillis());
		editor.commit();
	}
	
	/**
	 * Returns 0 when no count has been saved.
	 */
	public static int getUnreadMessageCount(){
		return sMessagePreferences.getInt(Constant.KEY_UNREAD_MESSAGE_COUNT, 0);
	}
	public static void saveUnreadMessageCount(int count){
		Editor editor = sMessagePreferences.edit();
		editor.putInt(Constant.KEY_UNREAD_MESSAGE_COUNT, count);
		editor.commit();
	}
}
