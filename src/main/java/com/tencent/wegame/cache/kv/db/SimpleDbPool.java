/*
 * Backs the cache key-value store with rows of one SQLite table. A lazily opened writable database
 * serves every call. put first runs a cheap summary query on the key to choose between update and
 * insert, which keeps one row per key. get reads the full row and turns the stored blob back into
 * an object through Java deserialization. The typed getter returns 0 for Integer when a value is
 * missing or of the wrong type. Row bytes come from PoolTableInfo.contentValues, and any failure
 * there is logged rather than thrown.
 */
package com.tencent.wegame.cache.kv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.common.log.TLog;
import com.tencent.wegame.cache.kv.DbPool;
import com.tencent.wegamex.service.common.CacheServiceProtocol;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class SimpleDbPool implements DbPool {
    private final DbHelper dbHelper;
    private final String table;
    /**
     * Opened on first use by ensureDb and kept open for the life of the pool.
     */
    private SQLiteDatabase db;

    public SimpleDbPool(Context context, String table, boolean debug) {
        this.table = table;
        this.dbHelper = new DbHelper(context, debug);
    }

    @Override
    public String getTable() {
        return table;
    }

    @Override
    public <T extends Serializable> T get(String key, Class<T> cls) {
        CacheServiceProtocol.Cache cache = queryCacheByKey(key);
        if (cache != null) {
            Object value = cache.getRawData();
            return getWithType(value, cls);
        } else if (cls == Integer.class) {
            return (T) Integer.valueOf(0);
        }
        return null;
    }

    @Override
    public Cursor get(boolean distinct, String[] columns, String selection, String[] selectionArgs, String groupBy,
              String having, String orderBy, String limit) {
        ensureDb();
        return db.query(distinct, getTable(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * 存储一个数据
     */
    @Override
    public void put(String key, Serializable value) {
        put(key, value, CacheServiceProtocol.CachePriority.Normal, CacheServiceProtocol.CacheValidTime.Normal);
    }

    @Override
    public void put(String key, Serializable value, CacheServiceProtocol.CachePriority priority, CacheServiceProtocol.CacheValidTime validTime) {
        ensureDb();

        CacheServiceProtocol.Cache oldCache = queryCacheSummaryByKey(key);
        if (oldCache != null) {
            update(key, value, priority, validTime);
        } else {
            insert(key, value, priority, validTime);
        }
    }

    /**
     * 移除数据
     */
    @Override
    public boolean remove(String key) {
        ensureDb();

        StringBuilder whereClause = new StringBuilder();
        whereClause.append(PoolTableInfo.KEY + " = ? ");

        // Returns true only if exactly one row was deleted, so a missing key gives false.
        return db.delete(getTable(), whereClause.toString(), new String[] {key}) == 1;
    }

    @Override
    public CacheServiceProtocol.Cache getCache(String key) {
        CacheServiceProtocol.Cache cache = queryCacheByKey(key);
        return cache;
    }

    /**
     * The blob is deserialized with ObjectInputStream. If that fails, the value stays a byte[] and
     * is returned only when cls is byte[].class or null. A deserialized object must match cls
     * exactly, since a subclass fails the equals test. On a mismatch, Integer requests get 0 and
     * all others get null.
     */
    private <T extends Serializable> T getWithType(Object value, Class<T> cls) {
        if (value == null) {
            return null;
        }
        if (value instanceof byte[]) {
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) value);
                ObjectInputStream ois = new ObjectInputStream(bis);
                value = (T) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (value.getClass().equals(cls) || cls == null) {
            return (T) value;
        }
        if (cls == Integer.class) {
            return (T) Integer.valueOf(0);
        }
        return null;
    }

    /**
     * Every public database path calls this first, because db stays null until the helper opens it
     * here.
     */
    private void ensureDb() {
        if (db == null) {
            db = dbHelper.getWritableDatabase();
        }
    }

    /**
     * 插入一条记录
     */
    private void insert(String key, Serializable value, CacheServiceProtocol.CachePriority priority, CacheServiceProtocol.CacheValidTime validTime) {
        try {
            try {
                db.beginTransaction();
                try {
                    ContentValues values = PoolTableInfo.contentValues(key, value, priority, validTime);
                    db.insert(getTable(), null, values);
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
    }

    /**
     * 更新一条记录
     */
    private void update(String key, Serializable value, CacheServiceProtocol.CachePriority priority, CacheServiceProtocol.CacheValidTime validTime) {
        try {
            ContentValues values = PoolTableInfo.contentValues(key, value, priority, validTime);
            String whereClause = String.format("%s=?", PoolTableInfo.KEY);
            db.update(getTable(), values, whereClause, new String[] {key});
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * Fills only the key and the hash, which is enough for put to tell whether a row exists.
     */
    private CacheServiceProtocol.Cache queryCacheSummaryByKey(String key) {
        String where = String.format("%s = ?", PoolTableInfo.KEY);
        String[] columns = new String[] {PoolTableInfo.KEY, PoolTableInfo.RAW_DATA_HASH};
        Cursor cursor = get(true, columns, where, new String[] {key}, null, null, null, null);
        try {
            if (cursor.moveToNext()) {
                CacheServiceProtocol.Cache cache = new CacheServiceProtocol.Cache();
                cache.setKey(cursor.getString(0));
                cache.setHashCode(cursor.getInt(1));
                return cache;
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Column order fixes the cursor indexes used below: 0 key, 1 hash, 2 blob, 3 priority, 4
     * expire time. Only the first matching row is used.
     */
    private CacheServiceProtocol.Cache queryCacheByKey(String key) {
        String where = String.format("%s = ?", PoolTableInfo.KEY);
        String[] columns = new String[] {PoolTableInfo.KEY, PoolTableInfo.RAW_DATA_HASH, PoolTableInfo.RAW_DATA, PoolTableInfo.PRIORITY, PoolTableInfo.EXPIRE_TIME};
        Cursor cursor = get(true, columns, where, new String[] {key}, null, null, null, null);
        try {
            if (cursor.moveToNext()) {
                CacheServiceProtocol.Cache cache = new CacheServiceProtocol.Cache();
                cache.setKey(cursor.getString(0));
                cache.setHashCode(cursor.getInt(1));
                cache.setRawData(cursor.getBlob(2));
                cache.setPriority(CacheServiceProtocol.CachePriority.Companion.valueOf(cursor.getInt(3)));
                cache.setExpireTime(cursor.getLong(4));
                return cache;
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        } finally {
            cursor.close();
        }
        return null;
    }

    @Override
    public Long[] getCountAndSize() {
        ensureDb();
        // Queries TABLE_NAME directly rather than getTable(), so the totals come from the
        // cache_pool table whatever table name this pool was built with.
        Cursor c = db.rawQuery("select count(*),sum(" + PoolTableInfo.SIZE + ") from " + PoolTableInfo.TABLE_NAME, null);
        c.moveToFirst();
        long count = c.getLong(0);
        long totalSize = c.getLong(1);
        c.close();
        return new Long[]{count, totalSize};
    }

    /**
     * Deletes the rows whose priority matches Temp as written into the where clause, and returns
     * how many were removed.
     */
    public int optimizeWhenStart() {
        ensureDb();
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(PoolTableInfo.PRIORITY + " = " + CacheServiceProtocol.CachePriority.Temp);
        return db.delete(getTable(), whereClause.toString(), null);
    }

    @Override
    public void optimize() {
        ensureDb();
    }
}
