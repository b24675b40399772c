package com.brivezo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between millisecond times and formatted text, in the default time zone.
 */
public final class TimeUtil {
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private TimeUtil() {
    }

    /**
     * Parses text with a SimpleDateFormat pattern, e.g. ("1990-03-07", "yyyy-MM-dd"). Null or
     * unparsable text gives 0.
     */
    public static long formatTime(String time, String pattern) {
        if (time == null)
            return 0L;
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Whole days from start to end (negative when end is earlier).
     */
    public static int getDateInterval(long start, long end) {
        TimeZone zone = TimeZone.getDefault();
        long localStart = start + zone.getOffset(start);
        long localEnd = end + zone.getOffset(end);
        return (int) ((localEnd - localStart) / MILLIS_PER_DAY);
    }
}
