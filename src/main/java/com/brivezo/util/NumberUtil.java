package com.brivezo.util;

import java.text.DecimalFormat;

/**
 * Lenient number parsing and formatting.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * Surrounding spaces are ignored; null or non-numeric text gives 0.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Surrounding spaces are ignored; null or non-numeric text gives 0.
     */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Formats with a java.text.DecimalFormat pattern, e.g. (1.234, "0.00") gives "1.23".
     */
    public static String formatDouble(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }
}
