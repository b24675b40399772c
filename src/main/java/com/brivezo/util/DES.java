/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and emits Base64 text, and decrypts
 * that text back. encrypt turns the string into UTF-8 bytes, runs encryptByte, logs the ciphertext
 * as hex and Base64-encodes it; decrypt runs Base64.decode, decryptByte and UTF-8 decoding. Both
 * directions use the same fixed _iv and a key built from the caller's string, so a value only
 * decrypts with the same key string.
 */
package com.brivezo.util;

import com.brivezo.log.Log;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对数据进行DES加密或解密
 */
public final class DES {
    private static final String TAG = "util.DES";

    /**
     * Initialisation vector shared by encryptByte and decryptByte; changing it makes earlier
     * ciphertext undecryptable.
     */
    private final static byte[] _iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

    /**
     * 将字节数组转换成十六进制字符串
     */
    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF reads the byte as unsigned, so -1 gives "ff" and 10 gives "a",
            // which the next step pads to "0a"; each byte becomes two upper-case characters.
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1)
                hex = '0' + hex;
            sb.append(hex.toUpperCase(Locale.getDefault()));
        }
        return sb.toString();
    }

    private static SecretKeySpec generateKey(String strKey) {
        // The key bytes come from the platform default charset, so the key string must encode
        // identically wherever it is used.
        return new SecretKeySpec(strKey.getBytes(), "DES");
    }

    /**
     * 加密，之后再对加密后的字符转换成Base64
     *
     * @param str
     *            待加密的字符串
     * @param cryptKey
     *            密钥
     * @return 返回加密后的字符串，如果加密失败返回null
     */
    public static String encrypt(String str, String cryptKey) {
        // Stays null when any step fails, including a null str or the RuntimeException thrown by
        // encryptByte.
        String result = null;
        try {
            byte[] temp = encryptByte(str.getBytes("UTF-8"), cryptKey);
            Log.i(TAG,"before Base64:" + parseByte2HexStr(temp));
            result = Base64.encode(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static byte[] encryptByte(byte[] bytesP, String strKey) {
        IvParameterSpec zeroIv = new IvParameterSpec(_iv);
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, generateKey(strKey), zeroIv);
            return cipher.doFinal(bytesP);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    /**
     * 解密DES，之前先对字符串进行Base64解密
     *
     * @param str
     *            待解密的字符串,
     * @param cryptKey
     *            密钥，要求为8位
     * @return 返回解密后的字符串，如果解密失败返回null
     */
    public static String decrypt(String str, String cryptKey) {
        // Stays null on bad Base64, a wrong key, bad padding or a null str, since every exception
        // is caught below.
        String result = null;
        try {
            byte[] encrypt = Base64.decode(str);
            byte[] decryptData = decryptByte(encrypt, cryptKey);
            result = new String(decryptData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static byte[] decryptByte(byte[] bytesC, String strKey) {
        IvParameterSpec zeroIv = new IvParameterSpec(_iv);
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, generateKey(strKey), zeroIv);
            return cipher.doFinal(bytesC);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }
}
