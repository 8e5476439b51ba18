/*
 * Holds three fixed state codes, 0, 1 and 2, which are exposed only through getters.
 */
package com.tencent.wegame.login.protocol

object IntegralWorkResult {
    private val unknown = 0
    private val unComplete = 1
    private val complete = 2

    fun getUnknown(): Int {
        return unknown
    }

    fun getUnComplete(): Int {
        return unComplete
    }

    fun getComplete(): Int {
        return complete
    }
}
