/*
 * On module init, configures the key-value Pool factory for the test or normal environment. It
 * then registers a CacheService under CacheServiceProtocol and logs the database pool's entry
 * count and size.
 */
package com.tencent.wegame.cache

import android.content.Context

import com.tencent.common.log.TLog
import com.tencent.wegame.cache.kv.Pool
import com.tencent.wegamex.module.WGModuleInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol

class CacheModuleInterfaceImpl(private val isTestEnv: Boolean) : WGModuleInterface {
    override fun onInit(context: Context) {
        // Must run before CacheService is built, because its constructor reads the pool.
        Pool.Factory.init(context, isTestEnv)
        WGServiceManager.getInstance().registerService(CacheServiceProtocol::class.java, CacheService())

        val countAndSize = Pool.Factory.dbPool()!!.countAndSize
        TLog.v("kvdev", "db pool count = ${countAndSize[0]}, size = ${countAndSize[1]}")
    }
}
