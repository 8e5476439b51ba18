/*
 * Defines the key-value cache contract (put with default or explicit priority and validity, typed
 * get, remove, optimize and usage stats) and a Factory that holds one process-wide DbPool.
 * Factory.init must run before dbPool() returns anything, because until then dbPool() yields null.
 * Each later init call replaces the previous pool with a new SimpleDbPool.
 */
package com.tencent.wegame.cache.kv

import android.content.Context

import com.tencent.wegame.cache.kv.db.SimpleDbPool
import com.tencent.wegamex.service.common.CacheServiceProtocol

import java.io.Serializable

/**
 * 类说明：缓存池
 */
interface Pool {

  /**
   * 设置缓存值，使用默认优先级
   */
  fun put(key: String, value: Serializable)

  /**
   * 设置缓存值并指定优先级
   */
  fun put(key: String, value: Serializable, priority: CacheServiceProtocol.CachePriority, validTime: CacheServiceProtocol.CacheValidTime)

  /***
   * 通过key来获取缓存
   */
  fun getCache(key: String): CacheServiceProtocol.Cache?

  /***
   * 通过key来获取缓存并将缓存转换为value_type泛型类型，如果key不存在或者类型不匹配会返回null
   */
  operator fun <T : Serializable> get(key: String, clazz: Class<T>): T?

  /**
   * 显式的删除某一个key
   */
  fun remove(key: String): Boolean

  /**
   * 优化操作，用来删除超过上限的数据
   */
  fun optimize()

  /**
   * 查询当前占用空间及对应的条目
   */
  val countAndSize: Array<Long>

  object Factory {

    private var dbPool: DbPool? = null

    fun init(context: Context, isTestEnv: Boolean) {

      // Takes the application context, so the long-lived pool keeps no reference to a short-lived
      // caller context such as an Activity.
      val context = context.applicationContext
      dbPool = SimpleDbPool(context, "cache_pool", isTestEnv)
    }

    fun dbPool(): DbPool? {
      return dbPool
    }
  }

}
