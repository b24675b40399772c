/*
 * Holds the selected city in the static sSelectedArea. init loads it from AreaPreferences, and
 * setSelectedArea saves it back. init must run before setSelectedArea, because saving uses the
 * preferences that init opens. City id "0" marks that no city has been chosen; "36" is the
 * fallback when no Area is loaded.
 */
package com.beldador.android.core;

import android.content.Context;

import com.beldador.android.model.Area;

public class AreaManager {
	public static Area sSelectedArea;
	public static final String INITIAL_CITY_NAME = "";
	public static final String INITIAL_CITY_ID = "0";
	public static final String DEFAULT_CITY_NAME = "北京";
	public static final String DEFAULT_CITY_ID = "36";

	public static final void init(Context context){
		AreaPreferences.init(context);
		sSelectedArea = AreaPreferences.getLatestSelectedArea(context);
	}

	public static String getSelectedCityId(){
		if(sSelectedArea!=null && sSelectedArea.getCityId()!=null){
			return sSelectedArea.getCityId();
		}
		return DEFAULT_CITY_ID;
	}

	public static String getSelectedCityName(){
		if(!isSelectedCity()){
			return "";
		}
		return sSelectedArea.getCityName();
	}

	public static boolean isSelectedCity(){
		// This is false when no Area is loaded or its id is "0". An Area with a null id falls back
		// to "36", so it counts as selected.
		return sSelectedArea!=null && !INITIAL_CITY_ID.equals(getSelectedCityId());
	}

	/**是否选中北京*/
	public static boolean isSelectedBeijing(){
		return DEFAULT_CITY_ID.equals(getSelectedCityId());
	}

	public static void setSelectedArea(Area area){
		sSelectedArea = area;
		AreaPreferences.saveSelectedArea(area);
	}

	public static void notifySelectedCityChanged(){

	}
}
