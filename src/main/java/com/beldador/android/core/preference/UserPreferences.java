/*
 * Stores the signed-in user as fastjson JSON in the user_info file, together with the phone number
 * last used for trades. init must run with a non-null Context first, because every other method
 * reads the static field it sets.
 */
package com.beldador.android.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brivezo.util.TextUtil;
import com.beldador.android.model.User;

public class UserPreferences {
	
	private static SharedPreferences sUserPreferences;
	
	public static void init(Context ctx){
		if(ctx != null){
			if(sUserPreferences == null){
				sUserPreferences = ctx.getSharedPreferences(Constant.PREF_USER_INFO, Context.MODE_PRIVATE);
			}
		}
	}
	
	/**
	 * Returns null when nothing is stored or the stored JSON fails to parse.
	 */
	public static User getLatestUser(){
		String userJson = sUserPreferences.getString(Constant.KEY_USER, "");
		User user = null;
		
		if(TextUtil.isEmpty(userJson)){
			return user;
		}
		
		try{
			user = JSON.parseObject(userJson, User.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return user;
	}

	/**
	 * A null user is ignored. If serialization fails, the stack trace is printed and the stored
	 * value stays unchanged.
	 */
	public static void saveUserInfo(User user) {
		if(user == null){
			return;
		}

		try{
			Editor editor = sUserPreferences.edit();
			editor.putString(Constant.KEY_USER, JSON.toJSONString(user));
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * getString returns a stored empty string instead of the default, and clearSavedUserInfo
	 * writes exactly that. The check below therefore falls back to defaultPhone when the stored
	 * value is empty.
	 */
	public static String getLastPhoneTrade(String defaultPhone){
		String lastPhone = sUserPreferences.getString(Constant.KEY_USER_PHONE_FOR_TRADE, defaultPhone);
		
		if(TextUtils.isEmpty(lastPhone) && !TextUtils.isEmpty(defaultPhone)){
			lastPhone = defaultPhone;
		}

		return lastPhone;
	}
	
	public static void savePhoneTrade(String phone){
		if(!TextUtils.isEmpty(phone)){
			Editor editor = sUserPreferences.edit();
			editor.putString(Constant.KEY_USER_PHONE_FOR_TRADE, phone);
			editor.commit();
		}
	}
	
	/**
	 * Empty strings overwrite the keys rather than removing them. getLatestUser then returns null
	 * and getLastPhoneTrade falls back to its default.
	 */
	public static void clearSavedUserInfo(){
		Editor editor = sUserPreferences.edit();
		editor.putString(Constant.KEY_USER, "");
		editor.putString(Constant.KEY_USER_DETAIL, "");
		editor.putString(Constant.KEY_USER_PHONE_FOR_TRADE, "");
		editor.commit();
	}
}
