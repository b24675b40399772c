package com.brivezo.util;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding) between bytes and text.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Single-line output, no line breaks.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Line breaks in the input are ignored; bad input throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
