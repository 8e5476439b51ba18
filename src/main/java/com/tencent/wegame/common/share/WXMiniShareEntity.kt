/*
 * WeChat mini program share entity: base text fields plus image path, mini program id and URL.
 */
package com.tencent.wegame.common.share

/**
 * 微信分享对象
 */
class WXMiniShareEntity(
        title: String,
        summary: String,
        url: String,
        imgPath: String,
        val miniId: String,
        val miniUrl: String
) : ShareEntity(title, summary, url) {
    var imgPath: String = imgPath

}
