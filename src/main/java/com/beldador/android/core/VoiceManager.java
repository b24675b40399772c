/*
 * Gives the voice-comment directory and shows a volume warning that can be turned off.
 * checkVolumnSetting reads a flag from the "volumn_setting_toast_history" preferences, keyed by
 * the Context's class simple name. When the flag is true and the music stream is below half its
 * maximum, it shows a toast and clears the flag. resetToastEnable sets the flag back to true, so
 * the warning can appear again.
 */
package com.beldador.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.brivezo.core.Configurators;
import com.brivezo.util.ToastUtil;

public final class VoiceManager {

	/**
	 *  音量提示记录 保存到 sharedpreferences
	 */
	private static final String PREF_VOLUMN_TOAST_HISTORY = "volumn_setting_toast_history";
	private static final float VOLUMN_MINIMUM_RANGE = 0.5f;
	
	/**
	 * 获取语音评论的存储路径
	 */
	public static String getVoiceCommentDirectory(){
		return Configurators.createAppDirectory(Constants.VOICE_COMMENT_DIR);
	}
	
	/**
	 * 媒体音量低于最大音量的一半时，
	 * 显示“建议用户设置媒体音量”的Toast提示
	 *
	 * @param context
	 */
	public static void checkVolumnSetting(Context context) {

		if(isToastEnable(context)){
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			
	        int maxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			
			int currentVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	
			// For example, with a maximum of 15 the limit is 7.5, so volume 7 warns and volume 8
			// does not. Only a warning clears the flag.
			if(currentVolumn < maxVolumn * VOLUMN_MINIMUM_RANGE){
				ToastUtil.showShort(context, "当前媒体音量设置较低，建议您调高媒体音量");
				setToastHistory(context, false);
			}
		}
	}

	
	/**
	 * Resets the status of the volume Toast prompt for the given context.
	 */
	public static void resetToastEnable(Context context) {
		setToastHistory(context, true);
	}
	

	private static boolean isToastEnable(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_VOLUMN_TOAST_HISTORY, Context.MODE_PRIVATE);
        // A class with no saved entry defaults to true. Because the key is the class name, every
        // instance of one Activity class shares a flag, and so does every call made with the
        // application context.
        boolean toastEnable = pref.getBoolean(context.getClass().getSimpleName(), true);
        return toastEnable;
	}

	private static void setToastHistory(Context context, boolean status) {

        SharedPreferences pref = context.getSharedPreferences(PREF_VOLUMN_TOAST_HISTORY, Context.MODE_PRIVATE);
        
        SharedPreferences.Editor editor = pref.edit();
        
        editor.putBoolean(context.getClass().getSimpleName(), status);

        // commit writes synchronously, so the next check sees the new flag.
        editor.commit();
	}
}
