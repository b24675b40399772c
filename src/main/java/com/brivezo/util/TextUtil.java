package com.brivezo.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers: emptiness, string resources, URL encoding and stream reading.
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * Fills the resource's format string with one argument, e.g. "%1$d" with 6.
     */
    public static String formatString(Context context, int resId, Object arg) {
        return context.getString(resId, arg);
    }

    public static String formatStrings(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    /**
     * URL-encodes as UTF-8 (application/x-www-form-urlencoded, so a space becomes "+").
     */
    public static String encodeUTF8(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Reads the stream to its end and decodes it with the given charset. The stream is not
     * closed.
     */
    public static String readStream(InputStream is, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString(charset);
    }
}
