/*
 * Central store for device and app settings: screen size, status-bar height, device identifiers,
 * first-launch flags, version name and the app's folders on the SD card. Most values are looked up
 * in three steps: first a static field, then the configs_info shared preferences, then the system.
 * Whatever is found is written back, so later calls stop at an earlier step. All preference access
 * goes through initPrefsIfNecessary, and the debuggable, cacheable and directory settings come
 * from the static fields that BrivezoApplication fills in onCreate.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brivezo.app.BrivezoApplication;
import com.brivezo.log.Log;
import com.brivezo.util.FileUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;

public class Configurators {

    private static final String TAG = "brivezo.Configurators";
    private static final String PREF_KEY_DEVICE_ID = "device_id";
    private static final String PREF_KEY_ANDROID_ID = "android_id";
    private static final String PREF_CONFIGS = "configs_info";
    private static final String PREF_KEY_SCREEN_WIDTH = "screen_width";
    private static final String PREF_KEY_SCREEN_HEIGHT = "screen_height";
    private static final String PREF_KEY_STATUS_BAR_HEIGHT = "status_bar_height";
    private static final String PREF_KEY_APP_FIRST_LAUNCH = "app_first_launch";

    private static final String DIRECTORY_IMAGE = "images";
    private static final String DIRECTORY_CACHE = "cache";
    private static final String DIRECTORY_DATA = "data";
    private static final String DIRECTORY_MEDIA = "media";
    private static final String DIRECTORY_TEMP = "temp";
    private static final String DIRECTORY_DOWNLOAD = "download";
    public static final String DIRECTORY_COMMON = "common";

    private static SharedPreferences sConfigPrefs;
    private static String sAndroidId;
    private static String sDeviceId;
    private static String sVersionName;
    /**
     * -1 marks an unknown size; any positive value is treated as already known.
     */
    private static int sScreenWidth = -1;
    private static int sScreenHeight = -1;
    /**
     * 0 means unknown, matching the preference default used in getStatusBarHeight.
     */
    private static int sStatusBarHeight;

    public static boolean isDebuggable() {
        return BrivezoApplication.sDebuggable;
    }

    public static boolean isCacheable() {
        return BrivezoApplication.sCacheable;
    }

    /**
     * Stores the display size at once and the status-bar height one second later. new Handler()
     * binds to the calling thread's Looper, so the call must come from a thread that has one, such
     * as the main thread.
     */
    public static void init(final Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        saveScreenDimensions(activity, metrics.widthPixels, metrics.heightPixels);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be finishing by the time the delayed task runs, and then
                // nothing is measured; a rect.top of 0 is dropped by saveStatusBarHeight.
                if (null != activity && !activity.isFinishing()){
                    Rect rect = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    Configurators.saveStatusBarHeight(activity, rect.top);
                }
            }
        }, 1000);
    }

    /**
     * 获取当前屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Lookup order is the cached field, then the saved preference, then live display metrics,
        // which are saved for next time. Example: with nothing saved and a 1080 by 1920 display,
        // the call stores both values and returns 1080.
        if (sScreenWidth > 0)
            return sScreenWidth;

        int width = getSavedScreenWidth(context);
        if (width > 0) {
            sScreenWidth = width;

            return sScreenWidth;
        } else {
            // -1 signals that no width could be found.
            if (null == context)
                return -1;

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            saveScreenDimensions(context, metrics.widthPixels, metrics.heightPixels);
            return metrics.widthPixels;
        }
    }

    /**
     * 获取当前屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Same lookup as getScreenWidth, returning the height instead.
        if (sScreenHeight > 0)
            return sScreenHeight;

        int height = getSavedScreenHeight(context);
        if (height > 0) {
            sScreenHeight = height;

            return sScreenHeight;
        } else {
            if (null == context)
                return -1;

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            saveScreenDimensions(context, metrics.widthPixels, metrics.heightPixels);
            return metrics.heightPixels;
        }
    }

    /**
     * 获取上次保存的屏幕宽度，若不存在则返回默认值
     */
    private static int getSavedScreenWidth(Context context) {
        initPrefsIfNecessary(context);

        return sConfigPrefs.getInt(PREF_KEY_SCREEN_WIDTH, -1);
    }

    /**
     * 获取上次保存的屏幕高度，若不存在则返回默认值
     */
    private static int getSavedScreenHeight(Context context) {
        initPrefsIfNecessary(context);

        return sConfigPrefs.getInt(PREF_KEY_SCREEN_HEIGHT, -1);
    }

    /**
     * 保存屏幕像素值
     */
    private static void saveScreenDimensions(Context context, int width, int height) {
        // Non-positive sizes are ignored, so the -1 and 0 sentinels never reach the cached fields
        // or the preferences.
        if (width <= 0 || height <= 0) return;

        sScreenWidth = width;
        sScreenHeight = height;

        initPrefsIfNecessary(context);
        SharedPreferences.Editor editor = sConfigPrefs.edit();
        editor.putInt(PREF_KEY_SCREEN_WIDTH, width);
        editor.putInt(PREF_KEY_SCREEN_HEIGHT, height);
        // commit() writes synchronously, so the values are on disk before this method returns.
        editor.commit();
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Only a positive height is cached, so a result of 0 is looked up again on the next call.
        if (sStatusBarHeight > 0)
            return sStatusBarHeight;

        if (null == context) return 0;

        initPrefsIfNecessary(context);
        int height = sConfigPrefs.getInt(PREF_KEY_STATUS_BAR_HEIGHT, 0);

        if (height > 0) {
            sStatusBarHeight = height;
            return sStatusBarHeight;
        } else {
            // Measuring needs a live Activity window; a plain Context or a finishing activity
            // yields 0 without saving anything.
            if (context instanceof Activity && !((Activity)context).isFinishing()) {
                Rect rect = new Rect();
                ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;

                if (statusBarHeight > 0){
                    sStatusBarHeight = statusBarHeight;
                    saveStatusBarHeight(context, sStatusBarHeight);

                    return sStatusBarHeight;
                }
            }

            return 0;
        }
    }

    /**
     * 保存状态栏高度
     */
    private static void saveStatusBarHeight(Context context, int statusBarHeight) {
        if (statusBarHeight > 0) {
            initPrefsIfNecessary(context);

            SharedPreferences.Editor editor = sConfigPrefs.edit();
            editor.putInt(PREF_KEY_STATUS_BAR_HEIGHT, statusBarHeight);
            editor.commit();
        }
    }

    /**
     * 获取Android Id
     */
    public static String getAndroidId(Context context) {
        // Lookup order is the field, then the preference, then Settings.Secure.ANDROID_ID. When
        // the system gives nothing, the fallback text is stored as well, so later calls return it
        // without asking the system again.
        if (!TextUtil.isEmpty(sAndroidId))
            return sAndroidId;

        initPrefsIfNecessary(context);
        sAndroidId = sConfigPrefs.getString(PREF_KEY_ANDROID_ID, "");
        if (!TextUtils.isEmpty(sAndroidId)) return sAndroidId;
        //Saved android id is null, and try to get the android id
        sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtil.isEmpty(sAndroidId))
            sAndroidId = "DEFAULT_ANDROIDID";
        sConfigPrefs.edit().putString(PREF_KEY_ANDROID_ID, sAndroidId).commit();

        return sAndroidId;
    }

    /**
     * 获取设备id，使用imei
     */
    public static String getDeviceId(Context context) {
        // Same order as getAndroidId, but the value comes from TelephonyManager.getDeviceId; a
        // missing value becomes the stored fallback DEFAULT_IMEI.
        if (!TextUtils.isEmpty(sDeviceId))
            return sDeviceId;

        initPrefsIfNecessary(context);
        sDeviceId = sConfigPrefs.getString(PREF_KEY_DEVICE_ID, "");
        if (!TextUtils.isEmpty(sDeviceId)) return sDeviceId;
        //Saved device id is null, and try to get the device id
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        sDeviceId = tm.getDeviceId();
        if (TextUtils.isEmpty(sDeviceId))
            sDeviceId = "DEFAULT_IMEI";
        sConfigPrefs.edit().putString(PREF_KEY_DEVICE_ID, sDeviceId).commit();
        Log.d(TAG, "DeviceId: " + sDeviceId);

        return sDeviceId;
    }

    /**
     * Appends the current versionName, so each version keeps its own first-launch flag and an
     * update counts as a first launch again.
     */
    private static String getAppFirstLaunchKey(Context context) {
        return PREF_KEY_APP_FIRST_LAUNCH + getAppVersionName(context);
    }

    /**
     * True until saveAppLaunched has run for this version name.
     */
    public static boolean isAppFirstLaunch(Context context) {
        initPrefsIfNecessary(context);

        return sConfigPrefs.getBoolean(getAppFirstLaunchKey(context), true);
    }

    public static void saveAppLaunched(Context context) {
        initPrefsIfNecessary(context);

        SharedPreferences.Editor editor = sConfigPrefs.edit();
        editor.putBoolean(getAppFirstLaunchKey(context), false);
        editor.commit();
    }

    /**
     * Caller-keyed variant: a key that was never saved reads as true, and saveLaunched sets it to
     * false.
     */
    public static boolean isFirstLaunch(Context context, String key) {
        initPrefsIfNecessary(context);

        return sConfigPrefs.getBoolean(key, true);
    }

    public static void saveLaunched(Context context, String key) {
        initPrefsIfNecessary(context);

        SharedPreferences.Editor editor = sConfigPrefs.edit();
        editor.putBoolean(key, false);
        editor.commit();
    }

    /**
     * Runs the lookup only while the field is null, so the first context passed in supplies the
     * shared preferences for every later call.
     */
    private static void initPrefsIfNecessary(Context context) {
        if (null == sConfigPrefs)
            sConfigPrefs = context.getSharedPreferences(PREF_CONFIGS, Context.MODE_PRIVATE);
    }

    /**
     * 获取主目录
     */
    public static String getDirectoryName() {
        // Falls back when BrivezoApplication has not loaded its settings yet.
        if (!TextUtil.isEmpty(BrivezoApplication.sDirectoryName))
            return BrivezoApplication.sDirectoryName;

        return BrivezoApplication.DEFAULT_DIRECTORY_NAME;
    }

    public static String getAppDirectory() {
        // The result is the SD-card path joined with the directory name, created if absent. The
        // trailing separator lets callers append file names directly.
        String appPath = FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName());

        File appDir = new File(appPath);
        if (!appDir.exists())
            appDir.mkdirs();

        return appPath + File.separatorChar;
    }

    public static String getAppDataDirectory() {
        // Each sub-directory getter below follows this same pattern with its own folder name. For
        // a directory name of brivezo, this one yields the SD-card path joined with brivezo and
        // data, plus a trailing separator.
        String dataPath = FileUtil.joinFilePath(FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIRECTORY_DATA);

        File appDir = new File(dataPath);
        if (!appDir.exists())
            appDir.mkdirs();

        return dataPath + File.separatorChar;
    }

    public static String getAppMediaDirectory() {
        String mediaPath = FileUtil.joinFilePath(FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIRECTORY_MEDIA);

        File appDir = new File(mediaPath);
        if (!appDir.exists())
            appDir.mkdirs();

        return mediaPath + File.separatorChar;
    }

    public static String getAppImageDirectory() {
        String imagePath = FileUtil.joinFilePath(FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIRECTORY_IMAGE);

        File appDir = new File(imagePath);
        if (!appDir.exists())
            appDir.mkdirs();

        return imagePath + File.separatorChar;
    }

    public static String getAppTempDirectory() {
        String tempPath = FileUtil.joinFilePath(FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIRECTORY_TEMP);

        File appDir = new File(tempPath);
        if (!appDir.exists())
            appDir.mkdirs();

        return tempPath + File.separatorChar;
    }

    public static String getAppCacheDirectory() {
        String cachePath = FileUtil.joinFilePath(FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIRECTORY_CACHE);

        File appDir = new File(cachePath);
        if (!appDir.exists())
            appDir.mkdirs();

        return cachePath + File.separatorChar;
    }

    public static String getAppDownloadDirectory() {
        String cachePath = FileUtil.joinFilePath(FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIRECTORY_DOWNLOAD);

        File appDir = new File(cachePath);
        if (!appDir.exists())
            appDir.mkdirs();

        return cachePath + File.separatorChar;
    }

    /**
     * Same as the fixed getters, but for a sub-directory name chosen by the caller.
     */
    public static String createAppDirectory(String name) {

        String appPath = FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName());
        String path = FileUtil.joinFilePath(appPath, name);
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();

        return path + File.separatorChar;
    }

    /* Application info **************************************************************************/

    public static String getAppVersionName(Context context) {
        // An empty cached value triggers a fresh lookup.
        if (!TextUtils.isEmpty(sVersionName))
            return sVersionName;

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), 0);
            sVersionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the lookup fails the result is empty text, and since the check above treats empty
        // as unset, the package manager is asked again on the next call.
        if (null == sVersionName)
            sVersionName = "";

        return sVersionName;
    }
}
