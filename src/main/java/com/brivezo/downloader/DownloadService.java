/*
 * Runs file downloads on background threads, one per URL, and keeps one status notification per
 * URL whose id is the URL's hash code. onStartCommand reads a Downloader from the intent and skips
 * any URL already in the static thread map; startDownload then shows a "downloading" notification
 * and starts a DownloadThread. The thread chooses a file path and calls DownloadUtils.download
 * with itself as the listener. That listener updates progress and, on completion, either opens the
 * installer or posts a tap-to-install notice. The thread then drops its map entry and posts a
 * success or failure message to the main-thread handler. Failures are kept in mFailedDownloads
 * behind a retry notification, whose broadcast the dynamically registered RetryDownloadReceiver
 * turns into a new download.
 */
package com.brivezo.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brivezo.framework.R;
import com.brivezo.log.Log;
import com.brivezo.util.FileUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service {
    protected static final String TAG = "DownloadService";
    /**
     * Message codes that worker threads post to InternalHandler to report how a download ended.
     */
    private static final int MSG_DOWNLOAD_SUCCESS = 1, MSG_DOWNLOAD_FAIL = 2;
    private static final String DOWNLOAD_LOCK = "download_lock";
    private static final String TEMP_FILE_NAME = "temp";
    public static final String EXTRA_DOWNLOADER = "extra_downloader";


    /**
     * Running threads keyed by download URL; static, so it outlives a single service instance.
     * startDownload, removeDownload and isDownloading synchronize on DOWNLOAD_LOCK around it.
     */
    private static final Map<String, DownloadThread> DOWNLOAD_THREADS = new HashMap<String, DownloadThread>();
    /**
     * Failed downloads keyed by URL, written by handleDownloadFail and removed by the retry
     * receiver; a second failure of the same URL replaces the earlier entry.
     */
    private final Map<String, Downloader> mFailedDownloads = new HashMap<String, Downloader>();

    private NotificationManager mNotificationManager;
    /**
     * Set in onDestroy so that InternalHandler ignores results from threads that finish after the
     * service is gone.
     */
    private boolean cancelDownload = false;
    /**
     * Built when the service object is constructed, so it is tied to that thread's looper; worker
     * threads use it to hand results back.
     */
    private Handler mHandler = new InternalHandler(this);
    private RetryDownloadReceiver mRetryReceiver;

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no downloader, so nothing is started.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        Downloader downloader = intent.getParcelableExtra(EXTRA_DOWNLOADER);
        // No downloader or no URL: the service asks to stop and no download begins.
        if (downloader == null || TextUtils.isEmpty(downloader.downloadUrl)) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // Safe to call on every start command, as registerReceivers registers only once per
        // instance.
        registerReceivers();

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // 如果当前下载列表里面没有此下载Url，则开始下载
        if (!isDownloading(downloader)) {
            // Clears any earlier notice for this URL, such as a failure notice, before the new
            // "downloading" one is shown.
            mNotificationManager.cancel(createNotificationId(downloader.downloadUrl));
            startDownload(downloader);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        // Worker threads are not stopped here; the flag only makes their later messages be
        // dropped.
        cancelDownload = true;
    }

    /**
     * 开始下载
     */
    private void startDownload(Downloader downloader) {
        Log.e("test", "downloader: " + downloader);
        // The thread is started before it is put in the map, but both happen under the lock. A
        // thread that finishes at once therefore blocks in removeDownload until the put is done,
        // so its entry cannot be left behind.
        synchronized (DOWNLOAD_LOCK) {
            NotificationCompat.Builder builder = showStartDownloadNotification(downloader);
            DownloadThread download = new DownloadThread(downloader, builder);
            download.start();
            DOWNLOAD_THREADS.put(downloader.downloadUrl, download);
        }
    }


    /**
     * 将下载线程移除
     */
    private void removeDownload(Downloader downloader) {
        synchronized (DOWNLOAD_LOCK) {
            DOWNLOAD_THREADS.remove(downloader.downloadUrl);
        }
    }

    /**
     * 判断当前url是否在下载列表中
     */
    private boolean isDownloading(Downloader downloader) {
        synchronized (DOWNLOAD_LOCK) {
            return DOWNLOAD_THREADS.containsKey(downloader.downloadUrl);
        }
    }


    /**
     * 显示开始下载的通知
     *
     * @param downloader 下载对象
     */
    private NotificationCompat.Builder showStartDownloadNotification(Downloader downloader) {
        String ticker = TextUtil.formatString(this, R.string.notification_download_ticker_downloading, downloader.name);
        NotificationCompat.Builder builder = createNotificationBuilder(downloader);
        builder.setTicker(ticker);
        builder.setContentTitle(createNotificationTitle(downloader));
        builder.setContentText(getText(R.string.downloading));

        Notification notification = builder.build();
        // Assigning the flags field replaces the builder's flags, so the user cannot swipe the
        // notice away while the download runs.
        notification.flags = Notification.FLAG_NO_CLEAR;

        mNotificationManager.notify(createNotificationId(downloader.downloadUrl), notification);
        return builder;
    }

    /**
     * 获取下载url的hashcode作为通知的id
     */
    private int createNotificationId(String downloadUrl) {
        // The same URL always gives the same id, so the start, progress, failure and completion
        // notices replace one another. Two URLs with equal hash codes would share one notice.
        return downloadUrl.hashCode();
    }

    /**
     * 创建通知的标题
     *
     * @param downloader 下载对象
     */
    private String createNotificationTitle(Downloader downloader) {
        return TextUtil.formatString(this, R.string.notification_download_title, downloader.name);
    }

    /**
     * 创建通知Builder
     */
    protected NotificationCompat.Builder createNotificationBuilder(Downloader downloader) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // largeIcon and smallIcon in the Downloader are resource ids.
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), downloader.largeIcon));
        builder.setSmallIcon(downloader.smallIcon);
        return builder;
    }


    /**
     * 当下载成功的回调
     */
    protected void handleDownloadSuccess() {
        // The finishing thread removed its own entry before posting, so an empty map means no
        // download is left and the service can stop.
        if (DOWNLOAD_THREADS.isEmpty()) {
            stopSelf();
        }
    }

    /**
     * 当下载失败的回调
     */
    protected void handleDownloadFail(Downloader downloader) {
        if (downloader != null) {
            Log.e("test", "fail downloader: " + downloader);
            removeDownload(downloader);
            // Kept so the retry receiver can find this exact object, with its file path already
            // set, by URL.
            mFailedDownloads.put(downloader.downloadUrl, downloader);
            // 重新下载广播
            Intent intentRetry = new Intent(DownloadAction.ACTION_RETRY_DOWNLOAD);
            intentRetry.putExtra(EXTRA_DOWNLOADER, downloader);

            // 创建通知
            NotificationCompat.Builder builder = createNotificationBuilder(downloader);
            builder.setContentTitle(createNotificationTitle(downloader));
            builder.setContentText(getText(R.string.download_failed_retry));
            // Using the notification id as the request code gives each URL its own PendingIntent;
            // FLAG_UPDATE_CURRENT puts the newest downloader into the extras.
            builder.setContentIntent(PendingIntent.getBroadcast(this, createNotificationId(downloader.downloadUrl), intentRetry, PendingIntent.FLAG_UPDATE_CURRENT));

            Notification notification = builder.build();
            // Auto-cancel removes the failure notice when it is tapped, and the same tap sends the
            // retry broadcast.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            mNotificationManager.notify(createNotificationId(downloader.downloadUrl), notification);
        }
    }


    /**
     * Static and holding only a weak reference, so messages still queued do not keep a destroyed
     * service in memory.
     */
    private static class InternalHandler extends Handler {

        private WeakReference<DownloadService> mService;

        public InternalHandler(DownloadService service) {
            mService = new WeakReference<DownloadService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            // The service has already been garbage collected, so there is nothing to update.
            if (mService == null || mService.get() == null) {
                return;
            }
            DownloadService service = mService.get();
            if (msg.what == MSG_DOWNLOAD_SUCCESS) {
                if (!service.cancelDownload) {
                    service.handleDownloadSuccess();
                }
            } else if (msg.what == MSG_DOWNLOAD_FAIL) {
                if (!service.cancelDownload) {
                    service.handleDownloadFail((Downloader) msg.obj);
                }
            }
        }
    }

    /**
     * One thread per download. It is also the listener passed to DownloadUtils.download, so
     * onProgress and onCompleted reuse the builder from the start notice.
     */
    private class DownloadThread extends Thread implements IDownloadListener {
        private Downloader mDownloader;
        private NotificationCompat.Builder mBuilder;

        public DownloadThread(Downloader downloader, NotificationCompat.Builder builder) {
            mDownloader = downloader;
            mBuilder = builder;
        }

        @Override
        public void run() {
            try {
                // 生成文件路径
                String filePath = createFilePath(mDownloader);
                // Written back to the downloader so onCompleted installs from this path. A retried
                // downloader keeps it, so createFilePath takes its else branch the second time.
                mDownloader.filePath = filePath;
                // 下载
                DownloadUtils.download(mDownloader, false, this);
                // 从下载列表移除
                removeDownload(mDownloader);

                mHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including one from createFilePath, is treated as a failure and
                // leads to the retry notice.
                removeDownload(mDownloader);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNLOAD_FAIL, mDownloader));
            }
        }

        @Override
        public void onProgress(Downloader downloader, int progress) {
            mBuilder.setContentTitle(createNotificationTitle(downloader));
            // A negative progress shows the text without a percentage; for example, 42 shows
            // "正在下载，请稍候...      42%".
            if (progress >= 0) {
                mBuilder.setContentText("正在下载，请稍候...      " + progress + "%");
            } else {
                mBuilder.setContentText("正在下载，请稍候...");
            }

            Notification notification = mBuilder.build();
            notification.flags = Notification.FLAG_NO_CLEAR;

            mNotificationManager.notify(createNotificationId(downloader.downloadUrl), notification);
        }

        @Override
        public void onCompleted(Downloader downloader) {
            // 广播
            Intent intentBroadcast = new Intent(DownloadAction.ACTION_DOWNLOAD_COMPLETED);
            sendBroadcast(intentBroadcast);

            // 完成安装
            if (downloader.installDirectly) {
                // 直接执行安装
                Intent intentInstall = Utility.getInstallIntent(downloader.filePath);
                startActivity(intentInstall);

                // The installer opens directly, so the progress notice for this URL is removed.
                mNotificationManager.cancel(createNotificationId(downloader.downloadUrl));
            } else {
                // 完成下载
                // 生成安装的PendingIntent
                Intent intentInstall = Utility.getInstallIntent(downloader.filePath);
                PendingIntent pendingIntent = PendingIntent.getActivity(DownloadService.this, 2, intentInstall, PendingIntent.FLAG_UPDATE_CURRENT);
                String ticker = TextUtil.formatString(DownloadService.this, R.string.notification_download_ticker_finish, downloader.name);
                // 设置通知Builder
                mBuilder.setTicker(ticker);
                mBuilder.setContentTitle(createNotificationTitle(downloader));
                mBuilder.setContentText(getText(R.string.download_completed));
                mBuilder.setContentIntent(pendingIntent);

                Notification notification = mBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(createNotificationId(downloader.downloadUrl), notification);
            }
        }

        /**
         * 创建文件路径
         */
        private String createFilePath(Downloader downloader) {
            String filePath = downloader.filePath;
            // With no path given, the file goes into the app cache directory as "temp_" followed
            // by the current time in milliseconds.
            if (filePath == null || filePath.trim().length() == 0) {
                String fileName = TEMP_FILE_NAME + "_" + System.currentTimeMillis();
                filePath = FileUtil.joinFilePath(getCacheDir().getAbsolutePath(), fileName);
            } else {
                // With a given path, only its parent directory is created; for example,
                // "/sdcard/a/b.apk" gives "/sdcard/a".
                int end = filePath.lastIndexOf(File.separator);
                String dir = filePath.substring(0, end);
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }
            return filePath;
        }
    }


    /**
     * Registered at runtime by registerReceivers and unregistered in onDestroy, so retry taps are
     * handled only while the service exists.
     */
    private class RetryDownloadReceiver extends BroadcastReceiver {
        public static final String EXTRA_DOWNLOADER = "extra_downloader";

        @Override
        public void onReceive(Context context, Intent intent) {
            Downloader downloader = intent.getParcelableExtra(EXTRA_DOWNLOADER);
            Log.e("test", "-------receiver: downloader " + downloader);
            // Only a URL still listed as failed is restarted. Removing it makes a second tap or a
            // duplicate broadcast do nothing.
            Downloader failed = downloader == null ? null : mFailedDownloads.remove(downloader.downloadUrl);
            if (failed == null) {
                return;
            }
            startDownload(failed);
        }
    }

    private void registerReceivers() {
        // onStartCommand calls this on every start; the null check keeps it to one registration
        // per instance.
        if (mRetryReceiver == null) {
            IntentFilter retryFilter = new IntentFilter(DownloadAction.ACTION_RETRY_DOWNLOAD);
            mRetryReceiver = new RetryDownloadReceiver();
            registerReceiver(mRetryReceiver, retryFilter);
        }
    }

    private void unregisterReceivers() {
        if (mRetryReceiver != null) {
            unregisterReceiver(mRetryReceiver);
            // Cleared so a later registerReceivers call would register a new receiver.
            mRetryReceiver = null;
        }
    }

}
