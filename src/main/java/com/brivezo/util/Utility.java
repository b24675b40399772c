package com.brivezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Assorted system helpers: streams, storage, soft keyboard, APK install and settings.
 */
public final class Utility {

    private Utility() {
    }

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Root of the external storage, without a trailing separator.
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Hides the keyboard for whatever view of the activity has focus.
     */
    public static void hideSoftInputWindow(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null)
            view = activity.getWindow().getDecorView();
        if (view != null)
            hideSoftInputWindow(activity, view);
    }

    public static void hideSoftInputWindow(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the view and shows the keyboard for it after delayMs, giving the window time to be
     * attached first.
     */
    public static void showSoftInputWindow(Context context, final View view, int delayMs) {
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                if (imm != null)
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delayMs);
    }

    /**
     * An intent that opens the package installer for the APK file. It carries NEW_TASK so that a
     * service or receiver can start it.
     */
    public static Intent getInstallIntent(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void installApk(Context context, String apkPath) {
        context.startActivity(getInstallIntent(apkPath));
    }

    /**
     * Opens the system settings screen (e.g. to turn the network on).
     */
    public static void startSystemSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
