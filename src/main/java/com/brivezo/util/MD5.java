package com.brivezo.util;

import java.security.MessageDigest;

/**
 * MD5 digests as strings.
 */
public final class MD5 {

    private MD5() {
    }

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits; null if text is null.
     */
    public static String makeMd5(String text) {
        if (text == null)
            return null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always available on the platform.
            throw new IllegalStateException(e);
        }
    }
}
