/*
 * Holds one process-wide CronetEngine behind the Holder singleton and hands out a CronetCall for
 * each OkHttp request, each with a sequential index. setContext must run before the first newCall,
 * because the engine is built lazily from mContext on first use.
 */
package com.tencent.wegame.common.utils

import android.content.Context

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wgx.utils.AppDirectoryUtils

import okhttp3.Request

import org.chromium.net.CronetEngine

class OkHttpToCronetBridge private constructor() {
    var index = 0

    private object Holder {
        val holder = OkHttpToCronetBridge()
    }

    /**
     * Built once under a lock, with a 100 KiB in-memory HTTP cache, HTTP/2 and QUIC enabled, and
     * QUIC hints on port 443; a net log file is written only in non-release builds.
     */
    private val cronetEngine: CronetEngine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val cronetEngine = CronetEngine.Builder(mContext)
                .enableHttpCache(CronetEngine.Builder.HTTP_CACHE_IN_MEMORY, 100 * 1024)
                .enableHttp2(true)
                .enableQuic(true)
                .addQuicHint("test-api.service.example", 443, 443)
                .addQuicHint("api.service.example", 443, 443)
                .build()
        if (!GlobalConfig.gIsReleaseVersion) {
            cronetEngine.startNetLogToFile(AppDirectoryUtils.logDirectory() + "/cronet.log", false)
        }
        cronetEngine
    }

    fun newCall(request: Request): CronetCall {
        // Incremented under the instance lock so concurrent callers never get the same index.
        val callIndex = synchronized(this) { index++ }
        return CronetCall(cronetEngine, request, callIndex)
    }

    companion object {
        var mContext: Context? = null

        val instance: OkHttpToCronetBridge
            get() = Holder.holder

        private val PNETWORKIO_MAXCOUNT = 3

        val queenExecutor: ExecutorService = Executors.newFixedThreadPool(PNETWORKIO_MAXCOUNT)

        fun setContext(context: Context?) {
            mContext = context
        }
    }
}
