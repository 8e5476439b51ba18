package com.tencent.wegame.story.feeds.barcode

/**
 * 说明: 生成图片二维码操作接口
 */
interface GenerateBitmapListener {
    /**
     * 成功回调
     * @param localPath 图片缓存目录
     */
    fun success(localPath: String)

    /**
     * 错误回调
     * @param code 错误码
     * @param msg 错误信息
     */
    fun fail(code: Int, msg: String)

}
