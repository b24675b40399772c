/*
 * Names the SharedPreferences files and the entry keys inside them, shared by Preferences and
 * UserPreferences. Each PREF_ value is a file name passed to getSharedPreferences. Each KEY_ value
 * is an entry stored in one of those files. Changing any value makes data already saved under the
 * old name unreadable.
 */
package com.beldador.android.core.preference;

/**
 * The interface is package-private, so only classes in this package can read these names.
 * Interface fields are implicitly public static final anyway.
 */
interface Constant {
	
	/**
	 * UserPreferences opens this file. It holds the user as a JSON string and the last phone used
	 * for trades.
	 */
	public static final String PREF_USER_INFO = "user_info";
	public static final String KEY_USER = "user";
	public static final String KEY_USER_DETAIL = "user_detail";
	public static final String KEY_USER_PHONE_FOR_TRADE = "user_phone_for_trade";
	public static final String KEY_CINEMAS = "cinemas";


	public static final String PREF_LOCATION = "location_info";
	public static final String KEY_CITY_ID = "city_id";
	public static final String KEY_CITY_NAME = "city_name";
	public static final String KEY_FIRST_FETCH_LOCATION = "first_fetch_location";
	
	public static final String PREF_FAVED_CINEMA_INFO = "faved_cinema_info";
	
	public static final String PREF_MESSAGE_INFO = "message_info";
	public static final String KEY_UNREAD_MESSAGE_COUNT = "unread_message_count";
	
	/**
	 * Preferences opens this file. Most keys below hold booleans whose defaults are given at each
	 * read in Preferences.
	 */
	public static final String PREF_SETTINGS = "settings";
	public static final String KEY_ALIPASS_ENABLE = "alipass_enable";
	public static final String KEY_VOICE_HANDSET_PLAY = "voice_handset_play";
	public static final String KEY_SHARE_KOTA_ORDER_ENABLE = "share_kota_order_enable";
	public static final String KEY_PUSH_VOICE = "push_voice_enable";
	public static final String KEY_PUSH_MOVIE_COMMING_ENABLE = "push_movie_comming_enable";
	public static final String KEY_PUSH_VIBRATE = "push_vibrate_enable";
	public static final String KEY_PUSH_INDICATOR = "push_indicator_enable";
	public static final String KEY_PUSH_AVOID = "push_avoid_enable";
	public static final String KEY_NOTIFY_LAUNCH_APP = "notify_launch_app";

	/**
	 * This key lives in the settings file too, but holds a string path rather than a boolean.
	 */
	public static final String KEY_SAVE_IMAGE_DIRECTORY = "save_image_directory";
	
	/**
	 * This file holds the splash payload together with its expiry time in epoch milliseconds, and
	 * the two are written in one commit.
	 */
	public static final String PREF_SPLASHS_DATA = "splash_data";
	public static final String KEY_SPLASHS_DATA = "splashs";
	public static final String KEY_EXPIRED_TIME = "expired_time";

	public static final String PREF_PUSH_INFO = "push_info";
	public static final String KEY_BD_PUSH_CHANNEL_ID = "bd_channel_id";
	public static final String KEY_BD_PUSH_USER_ID = "bd_user_id";
	
	/**
	 * This file holds epoch-millisecond timestamps. It also holds any key a caller passes to the
	 * generic put and get methods.
	 */
	public static final String PREF_COMMON_INFO = "common_info";
	public static final String KEY_FETCH_NEW_FRIEND_COUNT = "fetch_new_friend_count";
	public static final String KEY_LAST_CLEAR_IMAGE_TIME = "last_clear_image_cache";
}
