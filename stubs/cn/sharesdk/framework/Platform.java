/*
 * Answers authorize, share and followFriend locally, without contacting the service as ShareSDK
 * does; the share parameters and the followed account are ignored, and onError or onCancel is
 * never called.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform). Authorizing gives a local
 * account (user id from the platform name and a stable id of this install, a random token), and
 * sharing or following only reports completion. Every result is delivered on the main thread.
 */
public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_FOLLOWING_USER = 6;
    public static final int ACTION_SHARE = 9;

    private static final long TOKEN_LIFETIME = 30L * 24 * 60 * 60 * 1000;
    private static final String PREFS = "sharesdk_stand_in";
    private static final String PREF_KEY_DEVICE_ID = "device_id";

    /** Fields a platform can be given to share; each platform has its own subclass. */
    public static class ShareParams {
        public int shareType;
        public String title;
        public String text;
        public String titleUrl;
        public String imageUrl;
        public String imagePath;
        public String url;
        public String musicUrl;
        public String comment;
        public String site;
        public String siteUrl;
    }

    private final Context mContext;
    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    protected Platform(Context context, String name) {
        mContext = context;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mDb.getToken()) && mDb.getExpiresTime() > System.currentTimeMillis();
    }

    public void removeAccount() {
        mDb.clear();
    }

    public void authorize() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String deviceId = getDeviceId();
                // The user id is made up here and stays the same for every authorization of this
                // platform on one install.
                mDb.put(PlatformDb.KEY_USER_ID, mName + "_" + deviceId);
                // The token is random and the expiry is a fixed 30 days; neither comes from the
                // platform.
                mDb.put(PlatformDb.KEY_TOKEN, UUID.randomUUID().toString().replace("-", ""));
                mDb.put(PlatformDb.KEY_EXPIRES_TIME, "" + (System.currentTimeMillis() + TOKEN_LIFETIME));
                mDb.put(PlatformDb.KEY_USER_NAME, mName + " user " + deviceId.substring(0, 6));
                if (mListener != null) {
                    mListener.onComplete(Platform.this, ACTION_AUTHORIZING, mDb.toMap());
                }
            }
        });
    }

    public void share(ShareParams params) {
        completeLater(ACTION_SHARE);
    }

    public void followFriend(String account) {
        completeLater(ACTION_FOLLOWING_USER);
    }

    private void completeLater(final int action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onComplete(Platform.this, action, new HashMap<String, Object>());
                }
            }
        });
    }

    /** A random id made once per install and kept in SharedPreferences. */
    private String getDeviceId() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
