package com.tencent.wegame.cloudplayer.config

/**
 * Log levels of the cloud player, from the most verbose to none; TCVideoLog maps them onto the
 * player SDK's scale.
 */
enum class LogLevel {
    LOG_LEVEL_VERBOSE,
    LOG_LEVEL_DEBUG,
    LOG_LEVEL_INFO,
    LOG_LEVEL_WARN,
    LOG_LEVEL_ERROR,
    LOG_LEVEL_FATAL,
    LOG_LEVEL_NULL
}
