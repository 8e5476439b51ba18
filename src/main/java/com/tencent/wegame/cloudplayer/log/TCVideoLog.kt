/*
 * Configures TXLiveBase logging and routes its log callbacks into TLog. setLogLevel converts the
 * module's LogLevel to an integer level, and the same numbering picks the TLog method for each
 * forwarded entry.
 */
package com.tencent.wegame.cloudplayer.log

import com.tencent.common.log.TLog
import com.tencent.rtmp.TXLiveBase
import com.tencent.wegame.cloudplayer.config.LogLevel

object TCVideoLog {


    fun setConsoleEnabled(enable: Boolean) {
        // A failure to set the console flag is logged and swallowed; setLogLevel has no such
        // guard.
        try {
            //设置TX日志
            TXLiveBase.setConsoleEnabled(enable)
        } catch (e: Throwable) {
            TLog.printStackTrace(e)
        }

    }

    fun setLogLevel(logLevel: LogLevel) {
        TXLiveBase.setLogLevel(getLogLevel(logLevel))
        // Each call replaces the listener; types 0 to 4 go to TLog verbose, debug, info, warn and
        // error, and other types are dropped.
        TXLiveBase.setListener { type, tag, content ->
            when (type) {
                0 -> TLog.v(tag, content)
                1 -> TLog.d(tag, content)
                2 -> TLog.i(tag, content)
                3 -> TLog.w(tag, content)
                4 -> TLog.e(tag, content)
            }
        }
    }

    /**
     * Maps VERBOSE to FATAL onto 0 to 5 and LOG_LEVEL_NULL onto 6. Null or an unmatched value
     * falls back to 3, the same value WARN gets; for example, null gives 3.
     */
    private fun getLogLevel(logLevel: LogLevel?): Int {
        var mLogLevel = 3
        if (logLevel == null) return mLogLevel
        if (logLevel === LogLevel.LOG_LEVEL_VERBOSE) {
            mLogLevel = 0
        } else if (logLevel === LogLevel.LOG_LEVEL_DEBUG) {
            mLogLevel = 1
        } else if (logLevel === LogLevel.LOG_LEVEL_INFO) {
            mLogLevel = 2
        } else if (logLevel === LogLevel.LOG_LEVEL_WARN) {
            mLogLevel = 3
        } else if (logLevel === LogLevel.LOG_LEVEL_ERROR) {
            mLogLevel = 4
        } else if (logLevel === LogLevel.LOG_LEVEL_FATAL) {
            mLogLevel = 5
        } else if (logLevel === LogLevel.LOG_LEVEL_NULL) {
            mLogLevel = 6
        }
        return mLogLevel
    }
}
