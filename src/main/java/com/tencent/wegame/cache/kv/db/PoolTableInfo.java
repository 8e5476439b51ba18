/*
 * Defines the SQLite schema of the key-value cache table and turns one cache entry into a row.
 * contentValues stores a byte array as it is and Java-serializes any other Serializable value.
 * Either way it records the payload's hash and length and an absolute expiry time. The column-name
 * constants are shared with the pool class, which builds its queries and updates from them.
 */
package com.tencent.wegame.cache.kv.db;

import android.content.ContentValues;

import com.tencent.wegamex.service.common.CacheServiceProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

public class PoolTableInfo {
    public static final String TABLE_NAME = "cache_pool";

    public static final String NAME = "name";
    public static final String KEY = "key";
    public static final String RAW_DATA = "raw_data";
    public static final String RAW_DATA_HASH = "raw_data_hash";
    public static final String SIZE = "size";
    public static final String PRIORITY = "priority";
    public static final String EXPIRE_TIME = "expire_time";

    public static final String EXT1 = "ext1";
    public static final String EXT2 = "ext2";
    public static final String EXT3 = "ext3";
    public static final String EXT4 = "ext4";
    public static final String EXT5 = "ext5";
    public static final String EXT6 = "ext6";

    /**
     * Each row gets an autoincrement _id, while lookups go by the key column. The six extension
     * columns (three INTEGER, three TEXT) are never written by contentValues.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS cache_pool("
            + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + NAME + " TEXT,"
            + KEY + " TEXT,"
            + RAW_DATA + " BLOB,"
            + RAW_DATA_HASH + " INTEGER,"
            + SIZE + " INTEGER,"
            + PRIORITY + " INTEGER,"
            + EXPIRE_TIME + " LONG,"
            + EXT1 + " INTEGER,"
            + EXT2 + " INTEGER,"
            + EXT3 + " INTEGER,"
            + EXT4 + " TEXT,"
            + EXT5 + " TEXT,"
            + EXT6 + " TEXT"
            + ")";

    /**
     * A plain, non-unique index on key, so nothing in the table itself stops two rows from sharing
     * a key.
     */
    public static final String CREATE_INDEX_SQL = "CREATE INDEX pool_key_index on " + TABLE_NAME + " (" + KEY + ")";

    public static final String DROP_TABLE_SQL = "DROP TABLE " + TABLE_NAME;

    /**
     * A null value gets no name, data or priority, a hash of Integer.MIN_VALUE and a size of 0. It
     * still gets an expiry, computed as now plus validTime, e.g. 1000 + 60000 = 61000 ms.
     */
    public static ContentValues contentValues(String key, Serializable value, CacheServiceProtocol.CachePriority priority, CacheServiceProtocol.CacheValidTime validTime) throws IOException {
        ContentValues values = new ContentValues();
        int hashCode = 0;
        values.put(KEY, key);
        if (value != null) {
            values.put(NAME, value.getClass().getName());
            // Byte arrays skip the MAX_DATA_SIZE check, so a raw array of any length is stored.
            if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                values.put(RAW_DATA, bytes);
                hashCode = Arrays.hashCode(bytes);
                values.put(RAW_DATA_HASH, hashCode);
                values.put(SIZE, bytes.length);
            } else {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(value);
                byte[] bytes = bos.toByteArray();
                // With the 20 * 1024 = 20480 byte limit, a value that serializes to 20481 bytes
                // throws here before any column is filled with data.
                if (bytes.length > MAX_DATA_SIZE) {
                    String errInfo = "Too Big data bytes.length:" + bytes.length + " " + value;
                    throw new IllegalStateException(errInfo);
                }
                hashCode = Arrays.hashCode(bytes);
                values.put(RAW_DATA, bytes);
                values.put(RAW_DATA_HASH, hashCode);
                values.put(SIZE, bytes.length);
            }
            values.put(PRIORITY, priority.priorityValue());
        } else {
            // Integer.MIN_VALUE marks a row stored for a null value.
            values.put(RAW_DATA_HASH, Integer.MIN_VALUE);
            values.put(SIZE, 0);
        }
        values.put(EXPIRE_TIME, System.currentTimeMillis() + validTime.validTime());
        return values;
    }

    /**
     * max data size
     */
    private static final int MAX_DATA_SIZE = 20 * 1024;
}
