package com.tencent.wegamex.service.business

/**
 * Ids of the point-earning tasks, as the integral server knows them.
 */
object IntegralWorkID {
    const val CHECK_IN = 1
    const val READ_NEWS = 2
    const val DO_PRAISE = 3
    const val SHARE = 4
    const val USE_GAME_UTIL = 5
    const val COMPLETE_INFO = 6
    const val BIND_PHONE_NUM = 7
    const val NEW_USER_COMPLETE = 8
    val PUBLISH_STORY = 9
    val PUBLISH_COMMENT = 10
    val EVALUATION_GAME = 11
    val SUBMIT_SUBJECT = 12
    val ENABLE_PUSH = 13
}
