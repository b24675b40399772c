/*
 * Keeps cached JSON in one SQLite table keyed by string, with data, extra data, an expiry time
 * (write time plus cacheTime), the cacheTime itself and a force flag. Writes, force changes,
 * clean-ups and queries take the monitor of one lock string, and a memo map remembers keys already
 * found in the table so later writes can skip the lookup. Any version upgrade drops and recreates
 * the table, losing all cached rows. queryData hides a row whose force flag is 1 and, unless told
 * otherwise, any row past its expiry.
 */
package com.brivezo.net.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class CacheMangerHelper extends SQLiteOpenHelper {
	private static final String TAG = "CacheSQLite";
	private static final String DATABASE_NAME = "db_json";
	private static final String TABLE_NAME = "json_cache";
	/**
	 * A string literal constant, so every lock on it uses the same interned object.
	 */
	private static final String DATABASE_LOCK = "db_lock";

	private static final String KEY = "key";
	private static final String KEY_CACHE_TIME = "cache_time";
	private static final String KEY_DATA = "data";
	private static final String KEY_EXTRA_DATA = "extra_data";
	private static final String KEY_UPDATE_TIME = "update_time";
	private static final String KEY_FORCE = "force";
	
	/**
	 * Records only keys found in the table; clearExpiredData and reset empty it because they
	 * delete rows.
	 */
	private Map<String,Boolean> hasKey = new HashMap<String,Boolean>();

	public CacheMangerHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		execCreateTableSql(db);
	}

	private void execCreateTableSql(SQLiteDatabase db) {
		Log.i(TAG, "exec create Table SQL");
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append("(");
		sql.append(KEY + " TEXT NOT NULL PRIMARY KEY, ");
		sql.append(KEY_DATA + " TEXT, ");
		sql.append(KEY_EXTRA_DATA + " TEXT, ");
		sql.append(KEY_UPDATE_TIME + " LONG, ");
		sql.append(KEY_CACHE_TIME + " LONG, ");
		sql.append(KEY_FORCE + " INTEGER");
		sql.append(")");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade database.");
		execDropTableSql(db);
		onCreate(db);
	}

	private void execDropTableSql(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}
	
	
	/**
	 * 判断是否已有该key的缓存记录
	 */
	private boolean hasKey (String key) {
		// The memo is checked first and the database only on a miss; a failed query is logged and
		// counts as no row.
		boolean hasKey = this.hasKey.containsKey(key);
		if(!hasKey){
			StringBuilder sql = new StringBuilder();
			sql.append("select * from ").append(TABLE_NAME);
			sql.append(" where ").append(
					KEY + " = ?");

			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql.toString(), new String[]{key});

				if (cursor != null && cursor.moveToFirst()) {
					hasKey = true;
					this.hasKey.put(key, hasKey);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Utility.close(cursor);
			}
		}
		return hasKey;
	}

	public void updateExtraData(String key, String extraData) {
		updateCacheData(key, null, extraData, 0L);
	}

	public void updateCacheData(String key, String data, String extraData, long cacheTime) {
		synchronized (DATABASE_LOCK) {
			try {
				// Nothing is written when both parts are empty.
				if(TextUtil.isEmpty(data) && TextUtil.isEmpty(extraData))return;
				
				SQLiteDatabase db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(KEY, key);
				if(!TextUtil.isEmpty(data)){
					values.put(KEY_DATA, data);
					// Stores the expiry, not the write time: at time T with cacheTime 60000 this
					// is T+60000, and queryData accepts the row only while the current time is
					// less than that; updating extra data alone leaves it unchanged.
					values.put(KEY_UPDATE_TIME, System.currentTimeMillis() + cacheTime);
				}
				if(!TextUtil.isEmpty(extraData)){
					values.put(KEY_EXTRA_DATA, extraData);
				}
				
				if(hasKey(key)){
					//有数据更新数据
					Log.e(TAG, "update") ;
					db.update(TABLE_NAME, values, KEY + "=?", new String[]{key});
					
				} else {
					//没有数据插入数据
					values.put(KEY_UPDATE_TIME, System.currentTimeMillis() + cacheTime);
					// Only new rows get a force of -1 and a cache_time; an update keeps a row's
					// earlier values.
					values.put(KEY_FORCE, -1);
					values.put(KEY_CACHE_TIME, cacheTime);
					// CONFLICT_REPLACE replaces a row already present, e.g. when hasKey failed to
					// read it, instead of failing on the key.
					db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
					Log.e(TAG, "insert") ;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "updateCacheData catched exception: ");
			}
		}
	}
	
	//拼接简单的UPDATE语句
	private String buildUpdateSql(String tableName, Map<String, String> cvs, String where) {
		// Each value is put in single quotes, entries are joined by commas and the where text is
		// added as given, so its ? placeholders must be bound by the caller.
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE ").append(tableName);
		sql.append(" SET ");
		Set<Map.Entry<String, String>> set = cvs.entrySet();

        if(set != null && !set.isEmpty()) {
    		Iterator<Map.Entry<String, String>> iter = set.iterator();
    		Map.Entry<String, String> entry;
    		while(iter.hasNext ()) {
    			entry = iter.next();
    			if(iter.hasNext()) {
    				sql.append(entry.getKey() + " = '" + entry.getValue() + "'  ,");
    			} else {
    				sql.append(entry.getKey() + " = '" + entry.getValue() + "' ");
    			}
    		}
        }
		
		sql.append(" WHERE " + where);
		
		return sql.toString();
	}
	
	public void updateForce(String key, boolean force) {
		synchronized (DATABASE_LOCK) {
			try {
				SQLiteDatabase db = getWritableDatabase();
				// Only an existing row can change; for an unknown key this does nothing, so the
				// flag cannot be set before the first write.
				if(hasKey(key)) {
					Map<String, String> map = new HashMap<String, String>();
					// Stored as 1 or -1; queryData treats only 1 as forced.
					map.put(KEY_FORCE, (force ? 1 : -1) + "");
					
					String sql = buildUpdateSql(TABLE_NAME, map, KEY + " = ?");
					db.execSQL(sql, new Object[]{key});
				}
			} catch (Exception e) {
				Log.e(TAG, "updateCacheData catched exception: " + e.getMessage());
			}
		}
	}

	public void clearExpiredData(){
		synchronized (DATABASE_LOCK) {
			try{
				hasKey.clear();
				SQLiteDatabase db = getWritableDatabase();
				// 432000 seconds is five days, so rows whose expiry passed more than 432000000 ms
				// ago are deleted.
				long expireTime = System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(432000);
				db.delete(TABLE_NAME, KEY_UPDATE_TIME + "<?", new String[] { "" + expireTime});
			}catch(Exception e){
				Log.e(TAG, "clearExpiredCacheData catched exception: " + e.getMessage());
			}
		}
	}
	
	/**
	 * 删除并重建缓存表，所有缓存数据都会被清空
	 */
	public void reset() {
		synchronized (DATABASE_LOCK) {
			try{
				// Cleared first since every row is about to go.
				hasKey.clear();
				SQLiteDatabase db = getWritableDatabase();
				String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
				db.execSQL(sql);
				execDropTableSql(db);
				onCreate(db);
			}catch(Exception e){
				Log.e(TAG, "reset catched exception: " + e.getMessage());
			}
		}
	}
	
	public String queryData (String key, boolean ignoreCacheTime) {
		synchronized (DATABASE_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String value = null;
			try {
				db = getReadableDatabase();

				// When true, a row is returned even past its expiry.
				if(ignoreCacheTime) {//忽略缓存时效
					cursor = db
							.query(TABLE_NAME, null, KEY + "=?", new String[] { key },
									null, null, null);
				} else {//否则需要判断缓存是否过期
					long timeNow = System.currentTimeMillis();
					cursor = db
							.query(TABLE_NAME, null, KEY + "=? and " + KEY_UPDATE_TIME + ">?", new String[] { key, "" + timeNow},
									null, null, null);
				}
				if (cursor != null && cursor.moveToFirst()) {
					// A force of 1 leaves value null, so the row looks like a miss; the data
					// column can also be null when the row holds only extra data.
					int key_force = cursor.getInt(cursor.getColumnIndex(KEY_FORCE));
					Log.e("key_force", key_force+"") ;
					boolean force = (key_force == 1);
					if(!force) {
						value = cursor.getString(cursor.getColumnIndex(KEY_DATA));
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "queryData " + e.getMessage());
			} finally {
				Utility.close(cursor);
			}
			return value;
		}
	}

	public String queryExtraData(String key) {
		synchronized (DATABASE_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String extra_data = null;
			try {
				db = getReadableDatabase();
				// Matches the key only, with no expiry or force check.
				cursor = db.query(TABLE_NAME, null, KEY + "=?",
						new String[] { key }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					extra_data = cursor.getString(cursor
							.getColumnIndex(KEY_EXTRA_DATA));
				}
			} catch (Exception e) {
				Log.e(TAG, "queryData " + e.getMessage());
			} finally {
				Utility.close(cursor);
			}
			return extra_data;
		}
	}

	/**
	 * 尝试关闭给定的数据库对象
	 * 
	 * @param db
	 *            数据库对象
	 */
	protected final synchronized void close(SQLiteDatabase db) {
		// Closes only a database that is open, and logs instead of throwing on failure.
		try {
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "close db catched exception: " + e.getMessage());
		}
	}

	protected final synchronized boolean close(Closeable closeable) {
		// Returns true only when close ran without an exception; null gives false.
		if (closeable != null) {
			try {
				closeable.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
}
