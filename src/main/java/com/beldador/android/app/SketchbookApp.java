/*
 * An Application subclass that runs at process start. It records the launch time, publishes itself
 * as sInstance, and initialises the manager singletons with it. It then reads channel values from
 * the manifest meta-data, handles first-launch cache setup, clears the image disk cache when
 * flagged, and starts the map utilities. It also supplies image loader configuration through
 * base-class hooks and rebroadcasts GPS fixes as an intent. The static fields are public,
 * process-wide state.
 */
package com.beldador.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.brivezo.app.BrivezoApplication;
import com.brivezo.core.Configurators;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.lib.map.MapUtils;
import com.brivezo.log.Log;
import com.brivezo.net.cache.RequestCacheManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brivezo.util.FileUtil;
import com.brivezo.util.ResourceUtil;
import com.beldador.android.core.AreaManager;
import com.beldador.android.core.UserManager;
import com.beldador.android.core.preference.Preferences;

/** 主应用入口 */
public class SketchbookApp extends BrivezoApplication implements MapLocationManager.IOnLocationChangedListener {

    private static final String TAG = "application";

    public static SketchbookApp sInstance;

    public static String sChannelName;

    /**
     * Stays "1" unless meta-data gives a CHANNEL_ID.
     */
    public static String sChannelId = "1";

    public static long sLaunchedTime;

    public static boolean sRefreshHomepagerList;

    public static boolean sRefreshOrderList;

    // 用于订单页面需要刷新用户信息
    public static boolean sRefreshUserInfo;

    // 用于账户列表页面需要刷新个人信息
    public static boolean sRefreshAccountList;

    // meta-data中的渠道Key
    private final static String KEY_CHANNEL_ID = "CHANNEL_ID";
    private final static String KEY_CHANNEL_NAME = "UMENG_CHANNEL";



    /** 捕获到异常时调用，非调试模式下记录日志 **/
    @Override
    protected void onCatchException(String log) {
        // Debuggable builds log nothing here. Other builds log only a marker line, not the text of
        // log.
        if(!Configurators.isDebuggable()) {
            Log.i(TAG, "******* send error message *******");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sLaunchedTime = System.currentTimeMillis();
        com.brivezo.log.Log.d(TAG, "KoMovie Application start: " + sLaunchedTime);

        // Assigned before the init calls below, which all receive this instance.
        sInstance = this;

        // 初始化各类Manager单例
        Preferences.init(sInstance);
        AreaManager.init(sInstance);
        UserManager.init(sInstance);
        RequestCacheManager.init(sInstance, 1000);
        // 初始化应用程序配置数据。包括：channel_name等。
        initializeApplicationInfo();

        // On first launch, the request cache is reset and the launch is recorded. The launch also
        // counts as the image cache's last clearing, so clearImageCacheIfNecessary below clears it
        // once 30 days have passed since then.
        if(Configurators.isAppFirstLaunch(this)) {
            RequestCacheManager.reset();
            Configurators.saveAppLaunched(sInstance);

            // first launched mark to clear image cache
            Preferences.saveClearImageCache();
        }

        // 按需清理图片缓存
        clearImageCacheIfNecessary();

        MapUtils.onApplicationCreate(this);
    }

    /**
     * 按标记清理图片缓存文件。
     */
    private void clearImageCacheIfNecessary() {
        // The flag is saved even when clearing throws, since the exception is caught and only
        // printed. A failed clear is therefore recorded like a successful one.
        if(Preferences.needClearImageCache()) {
            try {
                com.brivezo.log.Log.w(TAG, "try clear image cache.");
                ImageLoader.getInstance().clearDiscCache();
            } catch(Exception e) {
                e.printStackTrace();
            }
            Preferences.saveClearImageCache();
        }
    }

    private void initializeApplicationInfo() {
        ApplicationInfo ai = ResourceUtil.getApplicationInfo(sInstance);
        // When the manifest has no meta-data, bundle is null: sChannelName stays null and
        // sChannelId keeps "1".
        Bundle bundle = ai.metaData;

        if(bundle != null) {
            // update channel and channel id
            String channel_name = bundle.getString(KEY_CHANNEL_NAME);
            if(TextUtils.isEmpty(channel_name)) {
                channel_name = "DEFAULT_CHANNEL"; // default defined here.
            }
            sChannelName = channel_name;

            // A missing CHANNEL_ID key gives -1 and falls back to "1". For example, a value of 25
            // becomes the string "25".
            int channel_id = bundle.getInt(KEY_CHANNEL_ID, -1);
            if(channel_id == -1) {
                sChannelId = "1";// default defined here.
            } else {
                sChannelId = channel_id + "";
            }
        }
        com.brivezo.log.Log.i(TAG, "channel_name: " + sChannelName + ", channel_id: " + sChannelId);
    }

    @Override
    public void onLocatedGPS(BDLocation bdLocation) {
        // The broadcast carries no location data; only the action string tells receivers that a
        // fix arrived.
        Intent intent = new Intent("com.brivezo.android.action.GPS_LOCATED");
        sendBroadcast(intent);
    }

    public static String getImageCacheDir() {
        // The path is built under the base class's sDirectoryName and is passed to StorageUtils in
        // initImageLoader.
        return FileUtil.joinFilePath(sDirectoryName, "/cache/images");
    }

    @Override
    protected void initApdaterImageLoaderOptions() {
        // Adapter images are cached in memory and on disc, downsampled by powers of two, and the
        // view is reset before each load.
        sDisplayOptionsForAdapter = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .resetViewBeforeLoading().build();
    }

    @Override
    protected void initImageLoader(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheOnDisc()
                .resetViewBeforeLoading().build();

        // The memory cache is a tenth of the maximum heap; for example, 256 MB gives about 25.6
        // MB.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 10);

        String cacheDir = getImageCacheDir();

        // LIFO loads the most recently requested images first. The thread priority is
        // Thread.NORM_PRIORITY minus 2 (5 − 2 = 3), and disc file names are MD5 hashes.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheSize(memoryCacheSize)
                .discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(context, cacheDir), new Md5FileNameGenerator()));

        if(Configurators.isDebuggable()) {
            builder.writeDebugLogs();
        }

        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }
}
