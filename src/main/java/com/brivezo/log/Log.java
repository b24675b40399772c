package com.brivezo.log;

/**
 * Framework logging front end. Every call goes to android.util.Log, but only while logging is
 * enabled, so callers can also test isEnabled() before building an expensive message.
 */
public final class Log {
    private static final String DEFAULT_TAG = "brivezo";

    private static boolean sEnabled = true;

    private Log() {
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    /**
     * priority is one of the android.util.Log levels (VERBOSE 2 .. ASSERT 7).
     */
    public static void log(int priority, String tag, CharSequence msg) {
        if (sEnabled)
            android.util.Log.println(priority, tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        log(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sEnabled)
            android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
