/*
 * Keeps the device's last position and city from the Baidu location SDK, both in static fields and
 * in SharedPreferences so values survive a process restart. getInstance opens the preferences and
 * builds the shared LocationClient. startGPSLocate then starts that client on the main thread,
 * registers this singleton as its listener and arms a one-minute timeout. onReceiveLocation
 * accepts a fix, saves it, stops the client and schedules another locate ten minutes later. A
 * timeout without a fix stops the client and retries after five minutes, up to five times. Because
 * stopGPSLocate discards the client, getInstance must run again before each new start, as the
 * scheduled restarts do.
 */
package com.brivezo.lib.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

import java.lang.ref.WeakReference;

/**
 * 地图定位管理器
 *
 */
public final class MapLocationManager 
							implements BDLocationListener{
	/** 报告定位信息的广播action */
	public static final String ACTION_GPS_LOCATED = "com.brivezo.android.action.GPS_LOCATED";

	private static final String TAG = "brivezo.map.LocationManager";
	
	// 定位失败后重新定位的延迟时间
	private static final long RELOCATE_DELAY = 5 * 60 * 1000;
	/**
	 * Compared against sRelocateTimes, which is static and so counts retries for the whole process
	 * rather than per start.
	 */
	private static final int MAX_RELOCATE_TIMES = 5;
	private static final int MSG_RELOCATE = 1000;
	
	private static final String PREF_LOCATION = "map_location";
	private static final String PREF_KEY_LATITUDE = "latitude";
	private static final String PREF_KEY_LONGITUDE = "longitude";
	private static final String PREF_KEY_CITY_CODE = "city_code";
	private static final String PREF_KEY_CITY = "city";
	
	/**
	 * Created when the singleton is constructed, so the timeout and restart runnables run on that
	 * thread's Looper.
	 */
	private Handler mHandler = new InternalHandler(this);
	private Runnable mLocateTimeout;
	private Context mAppContext;
	private static int sRelocateTimes = 0;
	/**
	 * Set once the client has started and cleared by stopGPSLocate; onPostExecute checks it so a
	 * second start does nothing while one is in progress.
	 */
	private static boolean isGPSLocationg;

	/**
	 * -1 marks "no fix yet"; isGPSLocated and the getters treat any value not above zero as
	 * missing.
	 */
	private static double sLatitude = -1;
	private static double sLongitude = -1;
	private static String sLocationCity = "";
	private static String sLocationCityCode = "";

	private static LocationClient sLocationClient;
	private static IOnLocationChangedListener sLocationChangedListener;
	private static SharedPreferences sLocationPrefs;
	
	/**
	 * The singleton is created when this holder class is first initialized, which happens the
	 * first time getInstance reaches its return.
	 */
	private static class LocationManagerInstance{
		private static MapLocationManager instance = new MapLocationManager();
	}
	
	/**
	 * 通过弱引用持有管理器，处理重新定位的消息
	 */
	private static class InternalHandler extends Handler{
		private WeakReference<MapLocationManager> mManager;
		public InternalHandler(MapLocationManager manager){
			mManager = new WeakReference<MapLocationManager>(manager);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Increments the shared retry counter and restarts with the Context carried in msg.obj
			// and the last registered listener.
			case MSG_RELOCATE:
				Log.i(TAG, "== restart GPS locate. times: " + sRelocateTimes);
				sRelocateTimes ++;
				Context context = (Context)msg.obj;
				if(mManager != null && mManager.get() != null){
					mManager.get().startGPSLocate(context, sLocationChangedListener);
				}
				break;
			}
		}
	}
	
	private MapLocationManager(){
		
	}
	
	/**
	 * 获取地图定位管理器
	 * 
	 * @param context
	 * @return
	 */
	public static MapLocationManager getInstance(Context context){
		// Both are created once and kept in static fields; the client is rebuilt only after
		// stopGPSLocate has set it to null.
		if(sLocationPrefs == null){
			sLocationPrefs = context.getSharedPreferences(PREF_LOCATION, Context.MODE_PRIVATE);
		}
		
		if(sLocationClient == null){
			sLocationClient = createLocationClient(context);
		}
		
		return LocationManagerInstance.instance;
	}
	
	private static LocationClient createLocationClient(Context context){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// With a 5000 ms scan span the client keeps reporting every five seconds until stopped;
		// onReceiveLocation stops it after the first accepted fix.
		option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
		LocationClient locationClient = new LocationClient(context.getApplicationContext(), option);
		return locationClient;
	}
	
	/**
	 * 判断是否已经定位到了GPS
	 * 
	 * @return
	 */
	public static boolean isGPSLocated(){
		// Reads only the in-memory fields. After a process restart it stays false until a fix
		// arrives or getLatitude/getLongitude load saved positive values.
		return sLatitude > 0 && sLongitude > 0;
	}
	
	/**
	 * 获取当前位置
	 * 
	 * @param context
	 * @return 如果没有定位到，返回null
	 */
	public static GeoPoint getLocationPoint(Context context) {
		// 如果没有定位到
		if (!isGPSLocated())
			return null;

		// Degrees are scaled to millionths and truncated, e.g. latitude 39.915 becomes 39915000.
		return new GeoPoint((int) (getLatitude(context) * 1E6), (int) (getLongitude(context) * 1E6));
	}
	
	/**
	 * 获取当前位置纬度
	 * 
	 * @param context
	 * @return sLatitude > 0.0 if located GPS else the saved latitude
	 */
	public static double getLatitude(Context context){
		// Falls back to the saved value and caches it only when positive. Otherwise the saved
		// value is still returned: -1 when nothing was saved, or -2 when it could not be read.
		if (sLatitude > 0.0)
			return sLatitude;
		else {
			double savedLatitude = getSavedLatitude(context);
			if(savedLatitude > 0){
				sLatitude = savedLatitude;
			}
			return savedLatitude;
		}

	}
	
	/**
	 * 获取当前位置经度
	 * 
	 * @param context
	 * @return sLongitude > 0.0 if located GPS else the saved longitude
	 */
	public static double getLongitude(Context context){
		if (sLongitude > 0.0)
			return sLongitude;
		else {
			double savedLongitude = getSavedLongitude(context);
			if(savedLongitude > 0){
				sLongitude = savedLongitude;
			}
			return savedLongitude;
		}
	}
	
	/**
	 * 获取当前位置所在的城市
	 * 
	 * @return 如果没有获取到城市返回 ""（空String)
	 */
	public static String getLocationCity(Context context){
		// An empty saved city is not cached, so later calls read the preferences again.
		if(!TextUtils.isEmpty(sLocationCity))
			return sLocationCity;
		else{
			String savedCity = getSavedLocationCity(context);
			if(!TextUtils.isEmpty(savedCity)){
				sLocationCity = savedCity;
				
				return savedCity;
			}else
				return "";
		}
	}
	
	/**
	 * 获取当前位置所在城市的编码
	 * 
	 * @param context
	 * @return 如果没有获取到城市的编码，则返回""（空String）
	 */
	public static String getLocationCityCode(Context context){
		if(!TextUtils.isEmpty(sLocationCityCode))
			return sLocationCityCode;
		else{
			String savedCityCode = getSavedLocationCityCode(context);
			if(!TextUtils.isEmpty(savedCityCode)){
				sLocationCityCode = savedCityCode;
				
				return savedCityCode;
			}else
				return "";
		}
	}
	
	/**
	 * 判断是否正在获取GPS定位
	 * 
	 * @return
	 */
	public static boolean isGPSLocating(){
		return isGPSLocationg;
	}
	
	public static interface IOnLocationChangedListener{
		public void onLocatedGPS(BDLocation location);
	}
	
	public void startGPSLocate(Context context){
		startGPSLocate(context, null);
	}
	/**
	 * 开始获取GPS定位
	 */
	public void startGPSLocate(Context context, IOnLocationChangedListener listener){
		if(context == null)
			return;
		else{
			// The listener is replaced on every call, including with null from the one-argument
			// overload, and the automatic restarts reuse whichever listener is current.
			sLocationChangedListener = listener;
			mAppContext = context.getApplicationContext();
			
			// The task does no background work; it only serves to run onPostExecute, which starts
			// the client, on the main thread.
			LocationManagerStartTask task = new LocationManagerStartTask(context);
			task.execute();
		}
	}
	
	/** Start the MapLocationManager AsyncTask**/
	private class LocationManagerStartTask extends AsyncTask<Void, Void, Void>{
		private Context context;
		public LocationManagerStartTask(Context context){
			this.context = context;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(!isGPSLocationg){
				// If stopGPSLocate has already nulled the client and getInstance was not called
				// since, this start does nothing.
				if(sLocationClient != null){
					try {
						Log.d(TAG, "startGPSLocate....");
						
						sLocationClient.start();//开始定位
						sLocationClient.registerLocationListener(MapLocationManager.this);
						isGPSLocationg = true;
						
						// 定位1分钟后无响应，则停止定位
						mLocateTimeout = new Runnable() {
							@Override
							public void run() {
								stopGPSLocate();
								
								// 如果定位失败，并重试次数小于最大重试次数，则一段时间之后重新开始定位
								if(!isGPSLocated()){
									if(sRelocateTimes < MAX_RELOCATE_TIMES){
										sRelocateTimes ++;
										
										// getInstance runs first to rebuild the client that
										// stopGPSLocate discarded just above; without it the retry
										// would find no client.
										mHandler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												getInstance(context);
												startGPSLocate(context, sLocationChangedListener);
											}
										}, RELOCATE_DELAY);
									}
								}
							}
						};
						// A fix received before this minute passes cancels the timeout through
						// stopGPSLocate.
						mHandler.postDelayed(mLocateTimeout, 60 * 1000);
						
					} catch (Exception e) {
						Log.e(TAG,  "requestLocationUpdates catch exception.");
					}
				}
			}
		}
	}
	
	/**
	 * 停止地图定位
	 */
	public void stopGPSLocate(){
		// Removing the pending timeout keeps it from stopping a later session, or counting a
		// retry, after a fix was already received.
		if(mLocateTimeout != null) mHandler.removeCallbacks(mLocateTimeout);
		if(sLocationClient != null){
			sLocationClient.stop();
		}
		
		sLocationClient = null;
		isGPSLocationg = false;
	}


	@Override
	public void onReceiveLocation(BDLocation location) {
		if(location == null){
			Log.w(TAG, "location changed, location is illegal.");
			
			return;
		}
		
		/** 舍弃经纬度不大于0的定位信息 */
		if(location.getLongitude() <= 0){
			Log.w(TAG, "location changed, longitude is illegal.");
			
			return;
		}
		if(location.getLatitude() <= 0){
			Log.w(TAG, "location changed, latitude is illegal.");
			
			return;
		}
		
		sLongitude = location.getLongitude();
		sLatitude = location.getLatitude();
		sLocationCity = location.getCity();
		sLocationCityCode = location.getCityCode();
		
		// The fix is saved before the client is stopped. Because stopGPSLocate discards the
		// client, restartLocate's runnable calls getInstance to create a new one.
		saveLocationResult();
		
		stopGPSLocate();
		// 定位成功，间隔一定时间后再进行定位
		if(isGPSLocated()){
			restartLocate();
		}
		
		if(sLocationChangedListener != null){
			sLocationChangedListener.onLocatedGPS(location);
		}
		
		Log.i(TAG, "location changed: " + location);
	}
	
	/**
	 * 重新定位一次
	 */
	private void restartLocate(){
		// Ten minutes after a fix, locate again using the application context saved by
		// startGPSLocate.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skipped if no context is known or a locate is already running.
				if(mAppContext != null && !isGPSLocating()){
					getInstance(mAppContext);
					startGPSLocate(mAppContext, sLocationChangedListener);
				}
			}
		}, 10 * 60 * 1000);
	}
	
	// 保存当前定位信息
	private void saveLocationResult(){
		if(sLocationPrefs != null){
			SharedPreferences.Editor editor = sLocationPrefs.edit();
			// Coordinates are stored as strings, e.g. 39.915 as "39.915", and parsed back by
			// getSavedLatitude/getSavedLongitude. Null city values are stored as "".
			editor.putString(PREF_KEY_LATITUDE, "" + sLatitude);
			editor.putString(PREF_KEY_LONGITUDE, "" + sLongitude);
			editor.putString(PREF_KEY_CITY_CODE, sLocationCityCode == null ? "" : sLocationCityCode);
			// The city is also normalized to "" in memory, not only in the stored copy.
			sLocationCity = sLocationCity == null ? "" : sLocationCity;
			editor.putString(PREF_KEY_CITY, sLocationCity);
			
			// commit writes synchronously and returns only after the preferences are written.
			editor.commit();
		}
	}
	
	/** 获取保存的纬度定位数据 */
	private static double getSavedLatitude(Context context){
		try {
			if (context != null) {
				SharedPreferences prefs = context.getSharedPreferences(PREF_LOCATION, Context.MODE_PRIVATE);
				// A missing key yields the default "-1", so -1.0, while a null context or an
				// unparsable string yields -2. Both are non-positive and count as no position.
				String latitude = prefs.getString(PREF_KEY_LATITUDE, "" + -1);
				return Double.parseDouble(latitude);
			}
		} catch (Exception e) {
			
		}

		return -2;
	}
	
	/** 获取保存的经度定位数据 */
	private static double getSavedLongitude(Context context){
		try {
			if (context != null) {
				SharedPreferences prefs = context.getSharedPreferences(PREF_LOCATION, Context.MODE_PRIVATE);
				String longitude = prefs.getString(PREF_KEY_LONGITUDE, "" + -1);
				return Double.parseDouble(longitude);
			}
		} catch (Exception e) {
			
		}

		return -2;
	}
	
	/** 获取保存的定位城市信息 */
	private static String getSavedLocationCity(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREF_LOCATION, Context.MODE_PRIVATE);
		String city = prefs.getString(PREF_KEY_CITY, "");
		return city;
	}
	
	/** 获取保存的定位城市编码信息 */
	private static String getSavedLocationCityCode(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREF_LOCATION, Context.MODE_PRIVATE);
		String cityCode = prefs.getString(PREF_KEY_CITY_CODE, "");
		return cityCode;
	}
	
}
