/*
 * Builds MP3Record recorders with the maximum length set to Integer.MAX_VALUE and an optional
 * record listener. The one-argument form passes a null listener.
 */
package com.beldador.android.core;

import android.content.Context;

import com.brivezo.lib.media.IOnRecordListener;
import com.brivezo.lib.media.MP3Record;

public final class MediaManager {
	
	public static MP3Record initMP3Record(Context context){
		return initMP3Record(context,null);
	}
	
	public static MP3Record initMP3Record(Context context, IOnRecordListener onRecordListener){
		MP3Record mp3Record = new MP3Record(context);
		mp3Record.setMaxRecordLength(Integer.MAX_VALUE);
		mp3Record.setIOnRecordListener(onRecordListener);
		return mp3Record;
	}
}
