/*
 * Reports how a WeChat share ended, with a message on failure.
 */
package com.tencent.wegame.common.share.handler

interface WXShareCallback {
    fun onWxRefused()
    fun onCancel()
    fun onSucc()
    fun onFail(msg: String)
}
