/*
 * Opens the SQLite cache database, using the debug file name when isTestEnv is set, and creates
 * the cache_pool table with an index on key. Any version change, up or down, drops the table and
 * recreates it, so every cached row is lost. SQL errors are logged through TLog and swallowed, so
 * no exception reaches the caller.
 */
package com.tencent.wegame.cache.kv.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.tencent.common.log.TLog

/**
 * 类说明：数据库帮助类，用来创建或者升级库
 */
internal class DbHelper(context: Context, isTestEnv: Boolean) : SQLiteOpenHelper(context, if (isTestEnv) Constants.DEBUG_DB_NAME else Constants.DB_NAME, null, Constants.CURRENT_VERSION) {

  override fun onCreate(db: SQLiteDatabase) {
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS cache_pool( " +
          "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "name TEXT," +
          "key TEXT," +
          "raw_data BLOB," +
          "raw_data_hash INTEGER," +
          "size INTEGER," +
          "priority INTEGER," +
          "expire_time LONG," +
          "ext1 INTEGER," +
          "ext2 INTEGER," +
          "ext3 INTEGER," +
          "ext4 TEXT," +
          "ext5 TEXT," +
          "ext6 TEXT" +
          ")")

      // Indexes key so that lookups by key need no full table scan.
      db.execSQL("CREATE INDEX pool_key_index on cache_pool (key)")
    } catch (e: Exception) {
      TLog.printStackTrace(e)
    }

  }

  /**
   * 版本升级，直接清空表格进行初始化
   */
  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    try {
      db.execSQL("DROP TABLE cache_pool")
      // Recreates the table through onCreate, so the schema is defined only there.
      onCreate(db)
    } catch (e: Exception) {
      TLog.printStackTrace(e)
    }
  }

  /**
   * 版本降级，直接清空表格进行初始化
   */
  override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    try {
      db.execSQL("DROP TABLE cache_pool")
      // Same handling as an upgrade: a lower version also starts from an empty table.
      onCreate(db)
    } catch (e: Exception) {
      TLog.printStackTrace(e)
    }
  }
}
