package com.brivezo.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shortcuts for the framework's alert dialog.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /**
     * Shows a message with a positive and a negative button; either button closes the dialog after
     * its listener (which may be null) runs. Nothing is shown for an Activity that is finishing,
     * and null is returned then.
     */
    public static BrivezoAlertDialog showDialog(Context context, String message,
            String positiveText, DialogInterface.OnClickListener clickedPositive,
            String negativeText, DialogInterface.OnClickListener clickedNegative) {
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return null;
        return new BrivezoAlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, clickedPositive)
                .setNegativeButton(negativeText, clickedNegative)
                .show();
    }
}
