package com.brivezo.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One app-wide, non-cancelable busy indicator. Showing it again replaces the previous one, so a
 * single dismissProgress() always closes whatever is showing.
 */
public final class Progress {
    private static ProgressDialog sDialog;

    private Progress() {
    }

    /**
     * Does nothing for an Activity that is already finishing (its window is going away).
     */
    public static void showProgress(Context context) {
        dismissProgress();
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        sDialog = dialog;
    }

    /**
     * Safe to call when nothing is showing, or after the owning Activity is gone.
     */
    public static void dismissProgress() {
        ProgressDialog dialog = sDialog;
        sDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already detached from its Activity
            }
        }
    }
}
