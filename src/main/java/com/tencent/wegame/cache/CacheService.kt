/*
 * Implements CacheServiceProtocol over the database Pool from Pool.Factory, fetching the pool on
 * every call rather than keeping its own store. It also tracks an entry count and size, both
 * seeded from the pool when the service is built.
 */
package com.tencent.wegame.cache

import com.tencent.wegame.cache.kv.Pool
import com.tencent.wegamex.service.common.CacheServiceProtocol

import java.io.Serializable

class CacheService : CacheServiceProtocol {
    var dbPool: Pool?
    var currentCacheNum: Long = 0
    var currentCacheSize: Long = 0

    /**
     * If the pool is not yet available, both counters start at zero.
     */
    init {
        dbPool = Pool.Factory.dbPool()
        if (dbPool != null) {
            val countAndSize = dbPool!!.countAndSize
            currentCacheNum = countAndSize[0]
            currentCacheSize = countAndSize[1]
        }
    }

    override fun put(key: String, serializable: Serializable) {
        currentCacheNum++
        Pool.Factory.dbPool()?.let {
            it.put(key, serializable)
        }
    }

    override fun remove(key: String) {
        currentCacheNum--
        Pool.Factory.dbPool()?.let {
            it.remove(key)
        }
    }

    override fun put(key: String, serializable: Serializable, priority: CacheServiceProtocol.CachePriority, validTime: CacheServiceProtocol.CacheValidTime) {
        currentCacheNum++
        Pool.Factory.dbPool()?.let {
            it.put(key, serializable, priority, validTime)
        }
    }

    /**
     * Unlike put and remove, the reads assert that the pool exists and throw if the factory
     * returns null.
     */
    override fun getCache(key: String): CacheServiceProtocol.Cache? {
        return Pool.Factory.dbPool()!!.getCache(key)
    }

    override fun <T : Serializable> get(key: String, clazz: Class<T>): T? {
        return Pool.Factory.dbPool()!!.get(key, clazz)
    }

    fun optimize() {

    }
}
