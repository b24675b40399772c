/*
 * Shows toasts in one shared custom layout: each public overload fixes a duration, resolves a
 * string resource id through TextUtil.getString when given one, and passes the text to showToast.
 * showToast inflates lib_core_toast_layout, writes the text into its android.R.id.message TextView
 * and shows a new Toast on each call, so earlier toasts are not cancelled.
 */
package com.brivezo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivezo.framework.R;

/**
 * 使用该类统一更改Toast样式
 */
public final class ToastUtil {

    public static void showShort(Context context, int stringsId) {
        String text = TextUtil.getString(context, stringsId);
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int stringId) {
        String text = TextUtil.getString(context, stringId);
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void show(Context context, int stringId, int duration) {
        String text = TextUtil.getString(context, stringId);
        showToast(context, text, duration);
    }

    public static void show(Context context, String text, int duration) {
        showToast(context, text, duration);
    }

    private static void showToast(Context context, String text, int duration) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent ignores the root's layout parameters from the XML.
        View toastLayout = inflater.inflate(R.layout.lib_core_toast_layout, null);
        // The layout must contain a TextView with android.R.id.message, or setText fails with a
        // NullPointerException.
        TextView tv = (TextView) toastLayout.findViewById(android.R.id.message);
        tv.setText(text);
        Toast toast = new Toast(context);
        toast.setView(toastLayout);
        toast.setDuration(duration);
        toast.show();
    }

}
