/*
 * Application entry point that, when created, reads the manifest meta-data into public static
 * settings, installs itself as the process-wide crash handler when debugging is off, and
 * configures the shared image loader. Other classes read these static fields (Configurators reads
 * sDebuggable, sCacheable and sDirectoryName), so onCreate must load the settings before anything
 * that uses them. A crash is logged with the SDK level, device model and stack trace. The text is
 * then handed to the onCatchException hook, and finally the process is killed.
 */
package com.brivezo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.brivezo.core.Configurators;
import com.brivezo.log.Log;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brivezo.util.ResourceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class BrivezoApplication extends Application implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "brivezo.Application";

	public static final String DEFAULT_DIRECTORY_NAME = "brivezo";
	private static final boolean DEFAULT_DEBUGGABLE = true;
	private static final boolean DEFAULT_CACHEABLE = false;

	private static final String KEY_DIRECTORY_NAME	= "directory";
	private static final String KEY_DEBUGGABLE 		= "debug";
	private static final String KEY_CACHEABLE 		= "cacheable";
	private static final String KEY_SERVER_MODE 	= "serverMode";

	public static final int SERVER_STATE_RELEASE 	= 1;
	public static final int SERVER_STATE_TEST 		= 2;
	public static final int SERVER_STATE_DEBUG 		= 3;

	/**
	 * Application directory name, filled from meta-data by initApplicationConfigs; it stays null
	 * until onCreate has run.
	 */
	public static String			sDirectoryName;
	public static boolean			sDebuggable 				= DEFAULT_DEBUGGABLE;
	public static boolean			sCacheable 					= DEFAULT_CACHEABLE;
	/**
	 * Holds one of the three SERVER_STATE values; any other meta-data value is replaced by
	 * SERVER_STATE_RELEASE.
	 */
	public static int			sServerMode 				= SERVER_STATE_RELEASE;
	public static boolean			sAppForeground;
	public static Class<? extends Activity> sCurrentActivity;
	public static Class<? extends Fragment> sCurrentFragment;

	/**
	 * Built once in onCreate with memory and disc caching, and with the view reset before each
	 * load.
	 */
	public static DisplayImageOptions sDisplayOptionsForAdapter;
	
	/* Uncaught Exception **************************************************************************/

	/**
	 * 异常处理，记录日志
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex){
		String versionCode = Build.VERSION.SDK_INT + "\t";
		String versionModel = Build.MODEL + "\t";
		String errorInfo = ex.toString() + "\t";

		// The stack trace is printed into a StringWriter so it can be joined with the device
		// details into one text for both the log and onCatchException.
		StringWriter error = new StringWriter();
        PrintWriter pw = new PrintWriter(error);
        ex.printStackTrace(pw);
		
		String error_txt = "Version code is " + versionCode + 
				"Model is " + versionModel + 
				errorInfo + 
				error.toString();
		
		Log.e(TAG, "uncaught exception: " + error_txt);
		
		onCatchException(error_txt);
        
        // Because this handler replaces the default one, the process is ended here explicitly once
        // the report has been logged and passed on.
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 抓住异常，处理额外的内容
	 */
	protected void onCatchException(String error_txt) {}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(TAG, "application started: " + System.currentTimeMillis());

		// 初始化应用程序配置
		initApplicationConfigs();

		// 判断测试模式
		if (!Configurators.isDebuggable())
			Thread.setDefaultUncaughtExceptionHandler(this);

		// 初始化参数
		initApdaterImageLoaderOptions();
		// initImageLoader builds its disc cache path from sDirectoryName, and its debug logging
		// depends on sDebuggable, so it has to run after initApplicationConfigs.
		initImageLoader(getApplicationContext());
	}
	
	/**
	 * Reads directory, debug, cacheable and serverMode from the application's manifest meta-data;
	 * when there is no meta-data at all, every setting takes its default.
	 */
	private void initApplicationConfigs() {
		ApplicationInfo info = ResourceUtil.getApplicationInfo(getApplicationContext());
		
		if (null != info && null!= info.metaData) {
			Bundle bundle = info.metaData;
			// 应用目录
			sDirectoryName = bundle.getString(KEY_DIRECTORY_NAME);
			// An absent or empty directory entry falls back to brivezo.
			if (TextUtils.isEmpty(sDirectoryName))
				sDirectoryName = DEFAULT_DIRECTORY_NAME;
			
			// 是否开启调试模式
			sDebuggable = bundle.getBoolean(KEY_DEBUGGABLE, DEFAULT_DEBUGGABLE);
			// 是否开启数据缓存
			sCacheable = bundle.getBoolean(KEY_CACHEABLE, DEFAULT_CACHEABLE);
			// 服务器模式
			sServerMode = bundle.getInt(KEY_SERVER_MODE, SERVER_STATE_RELEASE);
				// Example: a serverMode of 5 in the meta-data matches none of 1, 2 or 3, so it
				// becomes SERVER_STATE_RELEASE.
				if (sServerMode != SERVER_STATE_RELEASE && sServerMode != SERVER_STATE_DEBUG && sServerMode != SERVER_STATE_TEST) {
					sServerMode = SERVER_STATE_RELEASE;
				}
		} else {
			sDirectoryName = DEFAULT_DIRECTORY_NAME;
			sDebuggable = DEFAULT_DEBUGGABLE;
			sCacheable = DEFAULT_CACHEABLE;
			sServerMode = SERVER_STATE_RELEASE;
		}
		
		Log.i(TAG, "application settings, directory: " + sDirectoryName +
				", debuggable: " + sDebuggable +
				", cacheable: " + sCacheable +
				", serverMode: " + sServerMode);
	}

	/**
	 * 初始化适配使用的显示参数
	 */
	protected void initApdaterImageLoaderOptions() {
		sDisplayOptionsForAdapter =
				new DisplayImageOptions.Builder().
						cacheInMemory().
						cacheOnDisc().
						resetViewBeforeLoading().
						build();
	}

	/**
	 * 初始化图片加载工具
	 */
	@SuppressWarnings("deprecation")
	protected void initImageLoader(Context context) {
		// One eighth of the VM heap limit, in bytes; a 64 MB limit gives 8388608 bytes for the
		// memory cache.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8l);

		DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder().
				cacheInMemory().
				cacheOnDisc().
				resetViewBeforeLoading().
				build();

		// Relative path built from the directory name, e.g. "brivezo/cache/images".
		String cacheDir = sDirectoryName + "/cache/images";
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2) and the newest queued task is
		// served first (LIFO). Each image is kept in memory at only one size, and disc files are
		// named by the MD5 of their URI in an unlimited cache under the app's own cache directory.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context).
				threadPriority(Thread.NORM_PRIORITY - 2).
				denyCacheImageMultipleSizesInMemory().
				discCacheFileNameGenerator(new Md5FileNameGenerator()).
				tasksProcessingOrder(QueueProcessingType.LIFO).
				defaultDisplayImageOptions(defaultDisplayImageOptions).
				memoryCacheSize(memoryCacheSize).
				discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(context, cacheDir), new Md5FileNameGenerator()));

		// Loader debug logging follows the same debuggable flag that decides whether the crash
		// handler is installed.
		if (Configurators.isDebuggable())
			builder.writeDebugLogs();

		ImageLoaderConfiguration config = builder.build();
		// ImageLoader is a singleton, so init applies this configuration to the whole process.
		ImageLoader.getInstance().init(config);
	}
}
