package com.brivezo.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * fastjson helpers. A null source object reads as missing (null or 0); malformed JSON text throws
 * fastjson's JSONException, so response wrappers can report it as an illegal response.
 */
public final class ParseUtil {

    private ParseUtil() {
    }

    /**
     * 0 when the key is missing.
     */
    public static int parseInt(JSONObject json, String key) {
        return json == null ? 0 : json.getIntValue(key);
    }

    /**
     * The value as text (nested objects and arrays as their JSON), null when missing.
     */
    public static String parseString(JSONObject json, String key) {
        return json == null ? null : json.getString(key);
    }

    /**
     * Null for null or empty text.
     */
    public static JSONObject parseJSONObject(String text) {
        return JSON.parseObject(text);
    }

    public static JSONObject parseJSONObject(JSONObject json, String key) {
        return json == null ? null : json.getJSONObject(key);
    }

    public static JSONArray parseJSONArray(JSONObject json, String key) {
        return json == null ? null : json.getJSONArray(key);
    }

    /**
     * Null for null or empty text.
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    /**
     * Null for null or empty text.
     */
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }
}
