/*
 * Stores the selected city's id and name in the "location_info" SharedPreferences file. init opens
 * the file once. The read and save calls then use that static handle, so init must come first.
 * Whether a call gets the first-read defaults depends on Configurators.isFirstLaunch for its own
 * key.
 */
package com.beldador.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivezo.core.Configurators;
import com.beldador.android.model.Area;

public class AreaPreferences {
	private static SharedPreferences sLocationPreferences;

	private static final String KEY_FIRST_FETCH_LOCATION = "first_fetch_location";
	private static final String PREF_LOCATION = "location_info";
	private static final String KEY_CITY_ID = "city_id";
	private static final String KEY_CITY_NAME = "city_name";

	public static void init(Context context){
		if(context!=null && sLocationPreferences==null){
			sLocationPreferences = context.getSharedPreferences(PREF_LOCATION, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 获取上次选择的城市信息
	 */
	public static Area getLatestSelectedArea(Context context) {
		String defaultCityId;
		String defaultCityName;
		// Configurators records the key as used before the read. For the first read, missing
		// values default to id "0" with an empty name, so AreaManager sees no city. Later reads
		// default to "36" and 北京. Stored values win over either default.
		if(Configurators.isFirstLaunch(context, KEY_FIRST_FETCH_LOCATION)){
			Configurators.saveLaunched(context, KEY_FIRST_FETCH_LOCATION);
			defaultCityId = AreaManager.INITIAL_CITY_ID;
			defaultCityName = AreaManager.INITIAL_CITY_NAME;
		}else{
			defaultCityId = AreaManager.DEFAULT_CITY_ID;
			defaultCityName = AreaManager.DEFAULT_CITY_NAME;
		}
		String cityId = sLocationPreferences.getString(KEY_CITY_ID, defaultCityId);
		String cityName = sLocationPreferences.getString(KEY_CITY_NAME, defaultCityName);

		Area area = new Area();
		area.setCityId(cityId);
		area.setCityName(cityName);
		return area;
	}

	/**
	 * 保存选择城市信息
	 */
	public static void saveSelectedArea(Area area) {
		// A null area is ignored, and the stored city stays as it was.
		if(area!=null){
			SharedPreferences.Editor editor = sLocationPreferences.edit();
			editor.putString(KEY_CITY_ID, area.getCityId());
			editor.putString(KEY_CITY_NAME, area.getCityName());
			// commit writes synchronously, so the city is saved when this returns.
			editor.commit();
		}
	}
}
