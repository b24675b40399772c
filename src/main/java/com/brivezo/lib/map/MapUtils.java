/*
 * Static helpers for the Baidu map SDK. onApplicationCreate initializes the SDK with the
 * application context. convert maps a point given in the SDK's COMMON coordinate type into Baidu
 * coordinates, and getDistanceMeter measures the distance between two points with Android's
 * Location.distanceBetween.
 */
package com.brivezo.lib.map;

import android.content.Context;
import android.location.Location;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public final class MapUtils{
	/**
	 * Must call this method before use MapView
	 * 
	 * @param context
	 */
	public static void onApplicationCreate(Context context){
		SDKInitializer.initialize(context.getApplicationContext());
	}
	
	/**
	 * 将地图坐标转换为百度地图坐标
	 * @param srcPoint
	 * @return
	 */
	public static GeoPoint convert(GeoPoint srcPoint) {
        // A null point gives null. Otherwise the result is built from the degree values that
        // CoordinateConverter returns.
        if(srcPoint == null){
            return null;
        }
        
        GeoPoint targetPoint = null;
        
        LatLng sourceLatLng = new LatLng(srcPoint.getLatitude(), srcPoint.getLongitude());
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        targetPoint = new GeoPoint(desLatLng.latitude, desLatLng.longitude);
        
        return targetPoint;
    }
	
	/**
	 * 得到两个地理坐标点之间的距离
	 * @param locationA
	 * @param locationB
	 * @return
	 */
	public static float getDistanceMeter(GeoPoint locationA, GeoPoint locationB) {
        float [] result = new float[1];
        // Millionths of a degree are turned back into degrees, e.g. 39915000 becomes 39.915.
        // distanceBetween then writes the distance in meters into result[0].
        double aLat = (double) locationA.getLatitudeE6() / 1E6; // E6坐标转换为度
        double aLng = (double) locationA.getLongitudeE6() / 1E6;
        double bLat = (double) locationB.getLatitudeE6() / 1E6;
        double bLng = (double) locationB.getLongitudeE6() / 1E6;
        // 距离为result[0]
        Location.distanceBetween(aLat, aLng, bLat, bLng, result);

        return result[0];
    }

}
