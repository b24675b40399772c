/*
 * Helpers for location screens. getGPSCity matches the city name from MapLocationManager against a
 * City list. formatDistance turns a distance in meters into text in m or km.
 */
package com.beldador.android.core;

import android.content.Context;

import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.beldador.android.model.City;

import java.util.List;

public final class LocationHelper {

	/**
	 * 判断GPS定位城市名称
	 */
	public static City getGPSCity(Context ctx, List<City> list) {
		/** 当前城市 */
		City mCurrentCity = null;

		/** 城市列表为空，直接返回 null */
		if (CollectionUtil.size(list) == 0) {
			return mCurrentCity;
		}

		// Returns null when there is no GPS fix, even if the list has cities.
		if (!MapLocationManager.isGPSLocated()) {
			return mCurrentCity;
		}

		String gpsCityName = MapLocationManager.getLocationCity(ctx);
		if (!TextUtil.isEmpty(gpsCityName)) {
			// The loop does not stop at a match, so the last matching city in the list wins. For
			// example, the GPS name 北京市 matches an entry 北京 because one name contains the other.
			for (City city : list) {
				if (city != null) {
					String name = city.getCity_name();
					if (!TextUtil.isEmpty(name)) {
						/** 城市名与 GPS 城市名互相包含即视为匹配 */
						if(gpsCityName.contains(name)||name.contains(gpsCityName)){
							mCurrentCity = city;
						}
					}
				}
			}
		}

		return mCurrentCity;
	}

	/**
	 *通用的距离格式化方法
	 *
	 * @param distance 距离,单位 m
	 */
	public static String formatDistance(float distance) {
		String result;
		if (distance < 1000) { // 小于1km
			result = NumberUtil.formatDouble(distance, "0") + "m";
		} else {
			distance /= 1000; // 单位转成km
			if (distance < 1000) { // 距离在1000km以内
				// For example, 2500 m becomes 2.5 before it is formatted with the "0.00" pattern.
				result = NumberUtil.formatDouble(distance, "0.00") + "km";
			} else {
				// At 1000 km and above, the unit is part of the pattern "0km" itself, not
				// appended.
				result = NumberUtil.formatDouble(distance, "0km");
			}
		}
		return result;
	}
}
