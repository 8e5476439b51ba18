/*
 * Holds the database file names for normal and test environments, and the schema version that
 * DbHelper opens with.
 */
package com.tencent.wegame.cache.kv.db

/**
 * 类说明：常量值
 */
internal object Constants {

  const val DB_NAME = "cache.db"
  const val DEBUG_DB_NAME = "debug_cache.db"
  const val VERSION_V1 = 2
  const val CURRENT_VERSION = Constants.VERSION_V1
}
