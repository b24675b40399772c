/*
 * Static entry point to the cache, backed by one CacheMangerHelper. init must run before any other
 * call, because the rest use the helper field directly. Writes turn objects into JSON with
 * fastjson and reads parse the text back through ParseUtil. Main data is read with the expiry
 * check turned off when the network is down, so stale entries are still served offline, while
 * extra data is never checked for expiry.
 */
package com.brivezo.net.cache;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;

import java.util.List;

/**
 * cache管理类
 */
public class CacheManger {
	/**
	 * Made once; later init calls keep the first helper and its version but replace the
	 * application used for network checks.
	 */
	private static CacheMangerHelper mHelper;
	private static Application application;

	public static void init(Application app, int cacheDBversion) {
		application = app;
		if (mHelper == null)
			mHelper = new CacheMangerHelper(app, cacheDBversion);
	}

	public static void update(String key, Object data, Object extraData, long cacheTime) {
		if(TextUtil.isEmpty(key))return;
		
		String jsonData = null;
		String jsonExtraData = null;
		// A null object is passed on as null text, and the helper writes only the parts that are
		// not empty, so two nulls write nothing.
		if(data != null)
			jsonData = JSON.toJSONString(data);
		if(extraData != null)
			jsonExtraData = JSON.toJSONString(extraData);
		
		mHelper.updateCacheData(key, jsonData, jsonExtraData, cacheTime);
	}
	
	public static void updateForce(String key, boolean force) {
		if(TextUtil.isEmpty(key))return;
		
		mHelper.updateForce(key, force);
	}

	public static void update(String key, Object data, long cacheTime) {
		if(TextUtil.isEmpty(key))return;
		
		update(key, data, null, cacheTime);
	}

	public static void updateExtra(String key, Object extraData) {
		if(TextUtil.isEmpty(key))return;
		
		// With no data the helper leaves an existing row's expiry alone; a new row gets an expiry
		// of now plus 0.
		update(key, null, extraData, 0L);
	}

	public static <T> T query(String key, Class<T> t) {
		// The flag is true when the network is down, which makes the helper ignore expiry.
		String data = mHelper.queryData(key, !isNetAvailable());
		if (!TextUtil.isEmpty(data))
			return ParseUtil.parseObject(data, t);
		return null;
	}

	public static String query(String key) {
		return mHelper.queryData(key, !isNetAvailable());
	}

	public static <T> T queryExtra(String key, Class<T> t) {
		// Extra data is read with no expiry or force check.
		String data = mHelper.queryExtraData(key);
		if (!TextUtil.isEmpty(data))
			return ParseUtil.parseObject(data, t);
		return null;
	}
	
	public static <T> List<T> queryListExtra(String key, Class<T> t) {
		String data = mHelper.queryExtraData(key);
		if (!TextUtil.isEmpty(data))
			return ParseUtil.parseArray(data, t);
		return null;
	}

	public static <T> List<T> queryList(String key, Class<T> t) {
		String data = mHelper.queryData(key, !isNetAvailable());
		if (!TextUtil.isEmpty(data))
			return ParseUtil.parseArray(data, t);
		return null;
	}

	public static void cleanExpiredData() {
		mHelper.clearExpiredData();
	}

	public static void deleteAll() {
		mHelper.reset();
	}

	/**
	 * Read on every query, so the choice to ignore expiry follows the current network state.
	 */
	private static boolean isNetAvailable() {
		return NetworkManager.isNetworkAvailable(application);
	}
}
