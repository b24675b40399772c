/*
 * Maps each request action to its CacheConfig, read from a JSON array asset, and uses that map to
 * decide whether a response is cached, how long it lives and whether its content may be stored. A
 * RequestCacheHelper does the storage. Both live in static fields: init builds the helper and the
 * first map, and the static methods all work on them afterwards. If init was never called,
 * checkCacheConfigs still builds the map lazily, but the helper stays null, so saving, reading,
 * reset and close only log.
 */
package com.brivezo.net.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.core.Configurators;
import com.brivezo.log.Log;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestCacheManager{

	private static final String TAG = "cache.RequestCacheManager";

	private static final String CONFIG_FILE = "cacheConfig";

	/**
	 * 缓存保持未配置时默认的保存时间
	 */
	public static final long EXPIRED_TIME_NOT_CONFIG = -2;
	
	/**
	 * Set by the constructor; storage calls check it through checkCacheDatabaseHelper before using
	 * it.
	 */
	private static RequestCacheHelper sHelper;
    private static RequestCacheManager sInstance;

	/**
	 * Keyed by action; a later config entry with the same action replaces an earlier one.
	 */
	private static Map<String, CacheConfig> sCacheConfigs;

    /**
     * Reads the whole asset one byte at a time, and ByteArrayOutputStream.toString decodes it with
     * the platform default charset. A read or parse error is only printed, which can leave the map
     * unset or empty, so checkCacheConfigs later reloads it from the class resource.
     */
    private RequestCacheManager(Context context, int cacheDbVersion){
        sHelper = new RequestCacheHelper(context, cacheDbVersion);
        InputStream is = null;
        try{
            is = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            int len=0;
            while((len=is.read())!=-1){
               baos.write(len);
            }
            String cacheConfig = baos.toString();
            sCacheConfigs = new HashMap<String, CacheConfig>();
            JSONArray array = JSONArray.parseArray(cacheConfig);
            List<CacheConfig> configs = JSON.parseArray(array.toString(), CacheConfig.class);
            int size = CollectionUtil.size(configs);
            if(size>0){
                for(int i=0;i<size;i++){
                    CacheConfig cache = configs.get(i);
                    if(cache!=null){
                        String action = cache.getAction();
                        sCacheConfigs.put(action, cache);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            Utility.close(is);
        }
    }

	/**
	 * Only the first call constructs the instance; later calls, even with another database
	 * version, change nothing.
	 */
	public static void init(Context context, int cacheDbVersion){
		if(sInstance==null){
			synchronized(RequestCacheManager.class){
				if(sInstance == null){
					sInstance = new RequestCacheManager(context,cacheDbVersion);
				}
			}
		}
	}

	/**
	 * 判断响应是否需要缓存
	 * @param action 请求的action
	 * @return
	 */
	public static boolean isRespondCacheable(String action){
		boolean flag = false;
		// An empty action, or caching switched off in Configurators, gives false before any config
		// is loaded.
		if(TextUtils.isEmpty(action) || !Configurators.isCacheable())
			return false;

		checkCacheConfigs();
		// A missing helper is only logged here; the answer still comes from the config alone.
		checkCacheDatabaseHelper();
		if(sCacheConfigs.containsKey(action)){
			CacheConfig cacheConfig = sCacheConfigs.get(action);
			flag = cacheConfig.isCacheable();
		}
		return flag;
	}
	
	/**
	 * 根据配置文件信息，以默认方式读取配置信息,并生成缓存配置对象
	 */
	private static void initCacheConfigs() {
		// Rebuilds the map from a resource of the same name, read through ResourceUtil relative to
		// this class. It is used whenever the constructor left no entries.
		sCacheConfigs = new HashMap<String,CacheConfig>();
		JSONArray array = ResourceUtil.readJSONArray(RequestCacheManager.class, CONFIG_FILE);
		List<CacheConfig> configs = JSON.parseArray(array.toString(),CacheConfig.class);
		int size = CollectionUtil.size(configs);
		if(size>0){
			for(int i=0;i<size;i++){
				CacheConfig cache = configs.get(i);
				if(cache!=null){
					String action = cache.getAction();
					sCacheConfigs.put(action, cache);
				}
			}
		}
	}

	/**
	 * 校验JSON内容的合法性
	 * @param action
	 * @param content
	 * @return
	 */
	private static boolean checkJSONLegal(String action,String content){
		// Content for an action without a config is always accepted. With a config, each listed
		// field must be a non-empty string, each listed object a non-empty JSON object and each
		// listed array a non-empty JSON array. Example: fields ["name"] with content {"name":""}
		// returns false at the first check.
		boolean isLegal = true;
		checkCacheConfigs();

		CacheConfig config = sCacheConfigs.get(action);
		if(null != config){
			try{
				JSONObject json = JSON.parseObject(content);
				//含有此字段且不能为空串
				if(config.getFields() != null){
					for(String key : config.getFields()){
						String value = ParseUtil.parseString(json, key);
						if(TextUtils.isEmpty(value)){
							return false;
						}
					}
				}
				//不能为空Json串
				if(config.getObjects() != null){
					for(String key : config.getObjects()){
						JSONObject temp = ParseUtil.parseJSONObject(json, key);
						if(temp == null || temp.size() == 0){
							return false;
						}
					}
				}
				//不能为空Json数组
				if(config.getArrays() != null){
					for(String key : config.getArrays()){
						JSONArray temp = ParseUtil.parseJSONArray(json, key);
						if(temp == null || temp.size() == 0){
							return false;
						}
					}
				}
			}catch(Exception e){//解析异常
				// Unparseable content counts as illegal, so saveCacheData does not store it.
				Log.e(TAG, "checkJsonContent() catched exception, action: " + action + ", data: " + content, e);
				isLegal = false;
			}
		}
		return isLegal;
	}

	/**
	 * 获取缓存失效时间
	 * @param action
	 * @return
	 */
	public static long getExpireTime(String action){
		long expireTime;
		checkCacheConfigs();
		if(sCacheConfigs.containsKey(action)){
			CacheConfig config = sCacheConfigs.get(action);
			// The valid period is added as is, in the same milliseconds as currentTimeMillis; for
			// example, valid 60000 at now 1000 gives 61000.
			long valid = config.getValid();
			long now = System.currentTimeMillis();
			expireTime = now + valid;
		}
		else{
			// An unconfigured action gets the -2 marker instead of a timestamp.
			expireTime = EXPIRED_TIME_NOT_CONFIG;
		}
		return expireTime;
	}

	/**
	 * 保存缓存数据
	 * @param action
	 * @param key
	 * @param content
	 * @param expireTime
	 */
	public static void saveCacheData(String action,String key,String content,long expireTime){
		//首先需要key不为空,缓存数据库可用且JSON合法,保存内容
		if(!TextUtils.isEmpty(key) && checkCacheDatabaseHelper() && checkJSONLegal(action,content)){
			sHelper.insertCacheData(key, content, expireTime);
		}
	}

	/**
	 * 判断HTTP响应是否成功
	 * @param result
	 * @return
	 */
	public static boolean isResultSuccess(String action,HttpResult result){
		boolean isSuccess = true;
		checkCacheConfigs();

		CacheConfig config = sCacheConfigs.get(action);
		// Without a config, or without a success factor, the result counts as successful.
		if(null != config && null != config.getSuccessFactor()){
			try {
				String success = config.getSuccess();
				// A success setting of "ignore" skips the check even when a factor is configured.
				if (!"ignore".equals(success)) {
					CacheConfig.KeyValue successFactor = config.getSuccessFactor();
					JSONObject data = JSON.parseObject(result.getData());
					// Example: factor key "code" with value "0" passes for data {"code":"0"}; a
					// missing key or any other string marks failure.
					String resultValue = ParseUtil.parseString(data, successFactor.key);
					//resultValue为null或者不等于期望
					if (resultValue == null || !resultValue.equals(successFactor.value)) {
						isSuccess = false;
					}
				}
			}catch(Exception e){//结果不合法
				// A parse exception is logged and leaves the result counted as successful.
				Log.e(TAG, "isResultSuccess() catched exception, action: " + action + ", result: " + result, e);
			}
		}
		return isSuccess;
	}

	
	/**
	 * 根据key获取本地缓存
	 * @param key
	 */
	public static CacheData getCacheData(String key){
		// Gives null when no helper exists.
		return checkCacheDatabaseHelper()?sHelper.queryCacheData(key):null;
	}
	
	/**
	 * 检查系统中请求和缓存设置是否存在
	 */
	private static void checkCacheConfigs() {
		// An empty map also triggers a reload, so a config source that yields no entries is read
		// again on every call.
		if (sCacheConfigs == null || sCacheConfigs.isEmpty()) {
			initCacheConfigs();
		}
	}
	
	/**
	 * 检查缓存数据库
	 * @return
	 */
	private static boolean checkCacheDatabaseHelper(){
		boolean exist = sHelper != null;
		if(!exist)
			Log.e(TAG, "Request cache database helper is NULL.");
		return exist;
	}
	
	/**
	 * 重设缓存数据库
	 */
	public static void reset(){
		if(checkCacheDatabaseHelper())
			sHelper.reset();
	}
	
	/**
	 * 关闭缓存数据库
	 */
	public static void close(){
		if(checkCacheDatabaseHelper())
			sHelper.close();
	}
}
