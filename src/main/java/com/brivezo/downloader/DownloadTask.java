/*
 * Downloads one URL to a local file on a background thread, with no notification, and reports the
 * outcome to an optional listener. The constructor fixes the target path: the MD5 of the URL plus
 * the URL's extension, placed in the given directory, else on the SD card when mounted, else in
 * the app cache. doInBackground calls DownloadUtils.download with no listener and returns the
 * path, or null after any exception. onPostExecute then reports success only for a non-null path
 * and a task that was not cancelled. exec starts the task on a shared pool on Honeycomb and later.
 */
package com.brivezo.downloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.brivezo.framework.R;
import com.brivezo.util.FileUtil;
import com.brivezo.util.MD5;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 普通的下载文件，不弹出对话框，不显示通知栏，利用AsyncTask实现
 *
 */
public class DownloadTask extends AsyncTask<Void, Integer, String> {

    /**
     * Created lazily by the first exec call and then shared by every DownloadTask.
     */
    private static ExecutorService sExecutor;

    private Downloader mDownloader;
    private Context mContext;
    /**
     * Set by cancelDownload and onCancelled; onPostExecute treats it as failure and then clears
     * it.
     */
    private boolean mCancelDownload;
    private IAsyncDownloadTaskListener mDownloadTaskListener;


    public DownloadTask(Context context, String url) {
        this(context, url, null);
    }

    /**
     * @param context
     * @param url       下载地址
     * @param directory 文件目录
     */
    public DownloadTask(Context context, String url, String directory) {
        mContext = context;
        mDownloader = createDownloader(url, directory);
    }

    private Downloader createDownloader(String url, String directory) {
        int index = url.lastIndexOf(".");
        String suffix = "";
        if (index != -1 && index > url.lastIndexOf("/")) {
            suffix = url.substring(index);
        }
        // The same URL always maps to the same file name, so downloading it again reuses the file.
        String fileName = getFileNameFromUrl(url) + suffix;

        // A null or empty directory falls back to the SD card if external storage is mounted,
        // otherwise to the app's cache directory.
        if (directory == null || directory.length() == 0) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                directory = Utility.getSDCardPath();
            } else {
                directory = mContext.getCacheDir().getAbsolutePath();
            }
        }
        String filePath = FileUtil.joinFilePath(directory, fileName);
        File file = new File(filePath);
        file.mkdirs();
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Name is empty and both icon ids are a transparent colour resource, as this task shows no
        // notification.
        Downloader downloader = new Downloader("", url, filePath, R.color.transparent, R.color.transparent, true);
        return downloader;
    }

    private String getFileNameFromUrl(String url) {
        return MD5.makeMd5(url);
    }

    @Override
    protected String doInBackground(Void... params) {
        String filePath = null;
        try {
            DownloadUtils.download(mDownloader, false, null);
            filePath = mDownloader.filePath;
        } catch (Exception e) {
            // After any exception filePath stays null, which onPostExecute reports as failure.
            e.printStackTrace();
        }
        return filePath;
    }

    @Override
    protected void onPostExecute(String filePath) {
        boolean isSuccess = false;
        // Success needs both a path from doInBackground and no cancellation.
        if (filePath != null && !mCancelDownload) {
            isSuccess = true;
        }
        mCancelDownload = false;
        if (mDownloadTaskListener != null) {
            mDownloadTaskListener.onFinished(isSuccess, filePath);
        }
    }


    /**
     * Cancel Download request
     */
    public void cancelDownload() {
        mCancelDownload = true;
        // cancel(true) also interrupts the background thread if it is running.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mCancelDownload = true;
    }

    public interface IAsyncDownloadTaskListener {
        public void onProgressUpdate(long currentCount, long totalCount);

        public void onFinished(boolean success, String filePath);
    }


    /**
     * Runs the task, on a shared thread pool where the platform supports it.
     */
    @SuppressLint("NewApi")
    public void exec() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (sExecutor == null) {
                // Four core threads and up to eight in total, with extra idle threads ending after
                // 30 seconds. The queue can hold Integer.MAX_VALUE tasks, so it practically never
                // fills; the pool then stays at four threads and further tasks wait in line.
                sExecutor = new ThreadPoolExecutor(4, 8, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

            }
            executeOnExecutor(sExecutor, new Void[]{});
        } else {
            this.execute(new Void[]{});
        }
    }

    /**
     * Set an download listener
     *
     * @param listener
     */
    public void setIAsyncDownloadTaskListener(IAsyncDownloadTaskListener listener) {
        mDownloadTaskListener = listener;
    }
}
