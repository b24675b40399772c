package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework.PlatformDb): the account a
 * {@link Platform} holds after authorizing, kept in memory.
 */
public class PlatformDb {

    static final String KEY_USER_ID = "userId";
    static final String KEY_TOKEN = "token";
    static final String KEY_EXPIRES_TIME = "expiresTime";
    static final String KEY_USER_NAME = "userName";

    private final LinkedHashMap<String, String> mData = new LinkedHashMap<String, String>();

    public synchronized String getUserId() {
        return mData.get(KEY_USER_ID);
    }

    public synchronized String getToken() {
        return mData.get(KEY_TOKEN);
    }

    /** @return the time the token expires, in ms since the epoch; 0 without an account */
    public synchronized long getExpiresTime() {
        String time = mData.get(KEY_EXPIRES_TIME);
        return time == null ? 0 : Long.parseLong(time);
    }

    public synchronized String getUserName() {
        return mData.get(KEY_USER_NAME);
    }

    /** @return the account's fields as a JSON object, "{}" without an account */
    public synchronized String exportData() {
        return new JSONObject(mData).toString();
    }

    public synchronized String get(String key) {
        return mData.get(key);
    }

    synchronized void put(String key, String value) {
        mData.put(key, value);
    }

    synchronized void clear() {
        mData.clear();
    }

    synchronized HashMap<String, Object> toMap() {
        return new HashMap<String, Object>(mData);
    }
}
