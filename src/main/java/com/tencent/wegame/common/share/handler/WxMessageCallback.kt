package com.tencent.wegame.common.share.handler

/**
 * 微信消息处理回调
 */
interface WxMessageCallback{
    /**
     * 数据回传
     */
    fun returnTransaction(transaction:String)
}
