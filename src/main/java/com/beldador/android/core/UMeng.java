/*
 * Analytics hooks for activities, fragments and named events. Every method body is empty, so a
 * call does nothing. UMengEvents holds the enter_ and exit_ event id prefixes.
 */
package com.beldador.android.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public final class UMeng {
	public interface UMengEvents{
		String ENTER_ = "enter_";
		String EXIT_ = "exit_";
	}

	public static void resume(Context context){
	}
	
	public static void pause(Context context){
	}

	public static void pageStart(Activity activity){
	}
	
	public static void pageEnd(Activity activity){
	}

	public static void pageStart(Fragment fragment){
	}
	
	public static void pageEnd(Fragment fragment){
	}
	
	public static void event(Context context, String eventId){
	}
}
