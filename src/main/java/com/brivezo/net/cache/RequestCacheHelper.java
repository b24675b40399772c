package com.brivezo.net.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivezo.log.Log;

/**
 * Response cache for RequestCacheManager: one row per request URL key with the raw body and its
 * absolute expiry time. Rows are returned whether expired or not; the caller decides.
 */
public class RequestCacheHelper extends SQLiteOpenHelper {
    private static final String TAG = "cache.RequestCacheHelper";
    private static final String DATABASE_NAME = "db_request_cache";
    private static final String TABLE_NAME = "request_cache";
    private static final Object DATABASE_LOCK = new Object();

    private static final String KEY = "key";
    private static final String KEY_DATA = "data";
    private static final String KEY_EXPIRED_TIME = "expired_time";

    public RequestCacheHelper(Context context, int dbVersion) {
        super(context, DATABASE_NAME, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + KEY
                + " TEXT NOT NULL PRIMARY KEY, " + KEY_DATA + " TEXT, " + KEY_EXPIRED_TIME
                + " INTEGER)");
    }

    /**
     * A new version starts with an empty cache.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Stores or replaces the row for key.
     */
    public void insertCacheData(String key, String content, long expireTime) {
        synchronized (DATABASE_LOCK) {
            try {
                ContentValues values = new ContentValues();
                values.put(KEY, key);
                values.put(KEY_DATA, content);
                values.put(KEY_EXPIRED_TIME, expireTime);
                getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                Log.e(TAG, "insertCacheData catched exception.", e);
            }
        }
    }

    /**
     * The row for key, or null when there is none or the read fails.
     */
    public CacheData queryCacheData(String key) {
        synchronized (DATABASE_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getReadableDatabase().query(TABLE_NAME,
                        new String[] { KEY_DATA, KEY_EXPIRED_TIME }, KEY + "=?",
                        new String[] { key }, null, null, null);
                if (cursor.moveToFirst())
                    return new CacheData(cursor.getString(0), cursor.getLong(1));
            } catch (Exception e) {
                Log.e(TAG, "queryCacheData catched exception.", e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return null;
        }
    }

    /**
     * Drops and recreates the table, clearing every cached response.
     */
    public void reset() {
        synchronized (DATABASE_LOCK) {
            try {
                onUpgrade(getWritableDatabase(), 0, 0);
            } catch (Exception e) {
                Log.e(TAG, "reset catched exception.", e);
            }
        }
    }
}
