/*
 * Holds the player module's console, log level and cache-size settings, which only the nested
 * Builder can set; CloudPlayerModuleImpl reads them once when it is constructed.
 */
package com.tencent.wegame.cloudplayer.config

class CloudPlayerModuleConfig {

    var isConsoleEnabled: Boolean = false
        private set

    /**
     * This field defaults to WARN, but the Builder defaults to INFO, so a built config has INFO
     * unless setLogLevel is called.
     */
    var logLevel: LogLevel = LogLevel.LOG_LEVEL_WARN
        private set

    var maxCacheItems: Int = 0
        private set

    class Builder {
        private var consoleEnabled: Boolean = false
        private var logLevel: LogLevel = LogLevel.LOG_LEVEL_INFO
        private var maxCacheItems: Int = 0

        fun isConsoleEnabled(consoleEnabled: Boolean): Builder {
            this.consoleEnabled = consoleEnabled
            return this
        }

        fun setLogLevel(logLevel: LogLevel): Builder {
            this.logLevel = logLevel
            return this
        }

        /**
         * Stored as maxCacheItems; CloudPlayerModuleImpl copies it to
         * TCVideoCacheUtil.maxDownloadVideoCacheItems, and it stays 0 if never set.
         */
        fun setMaxDownloadVideoCacheItems(max: Int): Builder {
            this.maxCacheItems = max
            return this
        }

        fun build(): CloudPlayerModuleConfig {
            val config = CloudPlayerModuleConfig()
            config.isConsoleEnabled = this.consoleEnabled
            config.logLevel = this.logLevel
            config.maxCacheItems = this.maxCacheItems
            return config
        }
    }
}
