/*
 * Reads the last refresh time for each key from a preferences file, opened lazily on first use and
 * then reused.
 */
package com.brivezo.net.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储接口最后一次刷新时间
 */
public class CachePreferences {
	
	private static final String PREF_CACHE_HISTORY = "cache_history";	//缓存历史
	private static SharedPreferences sCachePreferences;
	
	/**
	 * 初始化缓存信息设置
	 */
	public static void init (Context ctx) {
		// Opened on the first call with a non-null context; later contexts are ignored.
		if(ctx != null && sCachePreferences == null)
			sCachePreferences = ctx.getSharedPreferences(PREF_CACHE_HISTORY, 0);
	}
	
	/**
	 * 获取接口最后刷新时间
	 * @param ctx
	 * @param key (action)
	 * @return 最后刷新时间，没有记录时为-1
	 */
	public static long getLastCacheTime(Context ctx, String key) {
		// Gives -1 when the key is null or has no stored time.
		long last = -1L;
		if(key != null) {
			init(ctx);
			
			last = sCachePreferences.getLong(key, -1L);
		}
		return last;
	}
}
