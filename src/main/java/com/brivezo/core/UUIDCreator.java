/*
 * Produces a per-device identifier: a java.util.UUID built from hash codes of the IMEI, the SIM
 * serial number and the Android ID. The result is stored in the uuid shared preferences under
 * device_uuid. A stored value is returned as is, so the identifier is computed only when none is
 * saved.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivezo.log.Log;

import java.util.UUID;

/**
 * 自定义的UUID生成工具
 * 
 */
public final class UUIDCreator {

	private static final String KEY_DEVICE_UUID = "device_uuid";
	private static final String PREF_PUSH_CONFIG = "uuid";
	private static String sUUID;
	
	public static String createUUID(Context context) {
		String uuidString;
		if (!TextUtils.isEmpty(sUUID)) {
			uuidString = sUUID;
		} else {
			uuidString = getSavedDeviceUUID(context);
			if (TextUtils.isEmpty(uuidString)) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String tmDevice, tmSerial, androidId;
				// Prefixing with empty text turns a null result into the text null, so none of the
				// three values is null when hashCode is called.
				tmDevice = "" + tm.getDeviceId();
				tmSerial = "" + tm.getSimSerialNumber();
				androidId = ""
						+ Settings.Secure.getString(
								context.getContentResolver(),
								Settings.Secure.ANDROID_ID);

				UUID deviceUuid;
				boolean hasDevice = !TextUtils.isEmpty(tmDevice);
				boolean hasAndroid = !TextUtils.isEmpty(androidId);
				boolean hasSerial = !TextUtils.isEmpty(tmSerial);
				
				long time = -1;
				// Only when all three texts are empty is the current time mixed into the high half
				// of the UUID.
				if (!hasDevice && !hasSerial && !hasAndroid) {
					time = System.currentTimeMillis();
				}
				
				Log.e("test", "deviceId: " + tmDevice + ", simSerialNum: " + tmSerial + ", androidId: " + androidId);

				long id;
				if (time != -1) {
					id = time | androidId.hashCode();
				} else {
					id = androidId.hashCode();
				}

				// The low 64 bits put the IMEI hash in the upper 32 bits and OR in the serial
				// hash; for hashes 1 and 2 they are 0x0000000100000002. The high 64 bits are the
				// Android ID hash, widened to long.
				deviceUuid = new UUID(id, ((long) tmDevice.hashCode() << 32)
						| tmSerial.hashCode());

				uuidString = deviceUuid.toString();
				Log.i("generated UUID: " + uuidString);
				saveDeviceUUID(context, uuidString);
			}
		}
		
		return uuidString;
	}

	// 获取保存的设备号
	private static String getSavedDeviceUUID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREF_PUSH_CONFIG, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_DEVICE_UUID, "");
	}

	// 保存设备号
	private static void saveDeviceUUID(Context context, final String mUuid) {
		// Null or empty values are not stored, so the next call computes the identifier again.
		if (null == mUuid || mUuid.length() <= 0) {
			return;
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREF_PUSH_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_DEVICE_UUID, mUuid);
		editor.commit();
	}
}
