/*
 * Handles install broadcasts by passing the APK path from the intent extra to Utility.installApk.
 */
package com.brivezo.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivezo.util.Utility;

/**
 * 安装APK的广播接收者
 *
 */
public class InstallApkReceiver extends BroadcastReceiver {
    public static final String EXTRA_APK_FILE_PATH = "extra_apk_file_path";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (DownloadAction.ACTION_INSTALL_APK.equals(intent.getAction())) {
            String filePath = intent.getStringExtra(EXTRA_APK_FILE_PATH);
            // A missing or blank path is ignored, so no install is attempted.
            if (filePath != null && filePath.trim().length() > 0) {
                install(context, filePath);
            }
        }
    }

    /**
     * 安装APP
     *
     * @param context
     * @param apkFilePath apk路径
     */
    private void install(Context context, String apkFilePath) {
        Utility.installApk(context, apkFilePath);
    }
}
